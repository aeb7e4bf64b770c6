/*
 * Implements BreadcrumbCallback by rejecting a null breadcrumb and passing every other one
 * straight to Sentry.addBreadcrumb.
 */
package app.errorreporting;

import kotlin.jvm.internal.Intrinsics;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;

public final class BreadcrumbAdder implements BreadcrumbCallback {
    @Override
    public void onBreadcrumb(Breadcrumb breadcrumb) {
        Intrinsics.checkNotNullParameter(breadcrumb, "breadcrumb");
        Sentry.addBreadcrumb(breadcrumb);
    }
}
