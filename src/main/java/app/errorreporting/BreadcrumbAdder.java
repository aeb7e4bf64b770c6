package app.errorreporting;

import Pb.s_2;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;

/**
 * Forwards each breadcrumb to Sentry unchanged.
 */
public final class BreadcrumbAdder implements BreadcrumbCallback {
    @Override
    public void onBreadcrumb(Breadcrumb breadcrumb) {
        s_2.g(breadcrumb, "breadcrumb");
        Sentry.addBreadcrumb(breadcrumb);
    }
}
