package androidx.lifecycle.runtime;

public final class R {

    private R() { /* no instances */ }

    public static final class id {
        public static int view_tree_lifecycle_owner = 2131231410;

        private id() { /* no instances */ }
    }
}
