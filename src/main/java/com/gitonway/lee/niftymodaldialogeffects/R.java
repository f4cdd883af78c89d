package com.gitonway.lee.niftymodaldialogeffects;

public final class R {
    public static final class layout {
        public static int dialog_layout=0x7f03001e;
    }
    public static final class style {
        public static int dialog_tran=0x7f080000;
        public static int dialog_untran=0x7f080001;
    }
    public static final class id {
        public static int customPanel=0x7f0600b6;
    }
}
