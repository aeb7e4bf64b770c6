package app.util;

import Ab.B_2;

import Pb.s_2;

import rc.x_2;

public abstract class JsonConfig {

    /**
     * One shared instance, configured once when the class loads with one builder flag set to true.
     */
    private static final rc.c_2 JSON = x_2.b(null, builder -> jsonConfigLambda((rc.g_2) builder), 1, null);

    public static B_2 jsonConfigLambda(rc.g_2 builder) {
        return configure(builder);
    }

    private static final B_2 configure(rc.g_2 builder) {
        s_2.g(builder, "$this$Json");
        builder.g(true);
        return B_2.a;
    }

    public static final rc.c_2 getJson() {
        return JSON;
    }
}
