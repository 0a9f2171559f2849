package com.teltavik.unipay_sdk;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f040002;
        public static final int padding_medium=0x7f040001;
        public static final int padding_small=0x7f040000;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int wostore_logo=0x7f020002;
    }
    public static final class id {
        public static final int unipay=0x7f070000;
        public static final int unipay100=0x7f070009;
        public static final int unipay110=0x7f07000a;
        public static final int unipay120=0x7f07000b;
        public static final int unipay130=0x7f07000c;
        public static final int unipay140=0x7f07000d;
        public static final int unipay30=0x7f070002;
        public static final int unipay40=0x7f070003;
        public static final int unipay50=0x7f070004;
        public static final int unipay60=0x7f070005;
        public static final int unipay70=0x7f070006;
        public static final int unipay80=0x7f070007;
        public static final int unipay90=0x7f070008;
        public static final int unipayHf=0x7f070001;
        public static final int unipay_exit=0x7f07000e;
        public static final int unipay_selectsrv=0x7f07000f;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
        public static final int title_activity_main=0x7f060003;
    }
    public static final class style {
        public static final int AppTheme=0x7f050001;
        public static final int Theme_billing_dialog=0x7f050000;
    }
}
