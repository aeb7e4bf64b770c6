/*
 * Builder that stores a Context and turns it into a new IntegrityComponentImpl; setContext must
 * run before build.
 */
package app.integrity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import app.inject.Preconditions;

final class IntegrityComponentBuilder implements ComponentBuilder {

    private Context context;

    @NonNull
    @Override
    public IntegrityComponent build() {
        // Checks through Preconditions that setContext has been called; each build returns a fresh
        // component.
        Preconditions.checkBuilderRequirement(context, Context.class);
        return new IntegrityComponentImpl(context);
    }

    @NonNull
    @CanIgnoreReturnValue
    public IntegrityComponentBuilder setContext(@NonNull Context context) {
        // Fails fast on a null context.
        context.getClass();
        this.context = context;
        return this;
    }
}
