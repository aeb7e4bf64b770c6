/*
 * Receives Sentry breadcrumbs one per call; BreadcrumbAdder implements it by forwarding each to
 * Sentry.
 */
package app.errorreporting;

import io.sentry.Breadcrumb;

public interface BreadcrumbCallback {
    void onBreadcrumb(Breadcrumb breadcrumb);
}
