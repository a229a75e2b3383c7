package com.velvabex.oaidhelper;

/**
 * The resource holders of this package, all empty.
 */
public final class R {
    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class anim {
        private anim() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class animator {
        private animator() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class attr {
        private attr() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class bool {
        private bool() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class color {
        private color() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class dimen {
        private dimen() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class drawable {
        private drawable() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class id {
        private id() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class integer {
        private integer() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class interpolator {
        private interpolator() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class layout {
        private layout() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class mipmap {
        private mipmap() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class plurals {
        private plurals() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class string {
        private string() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class style {
        private style() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class styleable {
        private styleable() {}
    }

    /**
     * Empty resource holder; the private constructor blocks instantiation.
     */
    public static final class xml {
        private xml() {}
    }
}
