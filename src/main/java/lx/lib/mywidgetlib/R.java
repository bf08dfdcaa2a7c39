package lx.lib.mywidgetlib;

public final class R {
    public static final class anim {
        public static final int widlib_in = 0x7f040004;
        public static final int widlib_out = 0x7f040005;
    }
    public static final class attr {
        public static final int ce_hint = 0x7f010020;
        public static final int ce_text = 0x7f01001f;
        public static final int ce_csrc = 0x7f010021;
        public static final int ce_tsize = 0x7f010022;
        public static final int ce_tcolor = 0x7f010023;
        public static final int ce_thcolor = 0x7f010024;
        public static final int ce_bg = 0x7f010025;
        public static final int ce_cimg = 0x7f010026;
        public static final int ce_maxlen = 0x7f010027;
        public static final int ce_enable = 0x7f010028;
        public static final int ce_tali = 0x7f010029;
        public static final int ce_mtheme = 0x7f01002a;
        public static final int ce_inputtype = 0x7f01002b;
        public static final int bkColor_sv = 0x7f01002c;
        public static final int bkStrokeColor_sv = 0x7f01002d;
        public static final int selectColor_sv = 0x7f01002e;
        public static final int textSize_sv = 0x7f01002f;
        public static final int textSelectColor_sv = 0x7f010030;
        public static final int textColor_sv = 0x7f010031;
        public static final int info1_sv = 0x7f010032;
        public static final int info2_sv = 0x7f010033;
    }
    public static final class color {
        public static final int mwg_tran_press = 0x7f09002a;
        public static final int mwg_tran_frame = 0x7f09002b;
        public static final int mwg_transparent = 0x7f09002c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
    }
    public static final class drawable {
        public static final int tran_bk = 0x7f02000d;
        public static final int cedit_clear = 0x7f020007;
        public static final int cedit_clear_w = 0x7f020008;
    }
    public static final class id {
        public static final int msg_tv_blue_alertdialog = 0x7f0a0042;
        public static final int title_tv_blue_alertdialog = 0x7f0a003f;
        public static final int phone = 0x7f0a0018;
        public static final int scrollView1 = 0x7f0a0041;
        public static final int line_img_blue_alertdialog = 0x7f0a0045;
        public static final int email = 0x7f0a0019;
        public static final int titleline_blue_alertdialog = 0x7f0a0040;
        public static final int btbg_ll_alertdialog = 0x7f0a0043;
        public static final int cannel_btn_blue_alertdialog = 0x7f0a0046;
        public static final int selected_ll_switchview = 0x7f0a004a;
        public static final int mtrue = 0x7f0a0011;
        public static final int mfalse = 0x7f0a0012;
        public static final int info1_tv_switchview = 0x7f0a004b;
        public static final int white = 0x7f0a0015;
        public static final int black = 0x7f0a0016;
        public static final int password = 0x7f0a001a;
        public static final int background_fl_switchview = 0x7f0a0049;
        public static final int mright = 0x7f0a0014;
        public static final int ok_btn_blue_alertdialog = 0x7f0a0044;
        public static final int mleft = 0x7f0a0013;
        public static final int number = 0x7f0a0017;
        public static final int info2_tv_switchview = 0x7f0a004c;
    }
    public static final class layout {
        public static final int myalertdialog_view = 0x7f03000b;
        public static final int switch_view = 0x7f03000d;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
    public static final class styleable {
        public static final int[] ClearEdit = {
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b
        };
        public static final int ClearEdit_ce_bg = 6;
        public static final int ClearEdit_ce_cimg = 7;
        public static final int ClearEdit_ce_csrc = 2;
        public static final int ClearEdit_ce_enable = 9;
        public static final int ClearEdit_ce_hint = 1;
        public static final int ClearEdit_ce_inputtype = 12;
        public static final int ClearEdit_ce_maxlen = 8;
        public static final int ClearEdit_ce_mtheme = 11;
        public static final int ClearEdit_ce_tali = 10;
        public static final int ClearEdit_ce_tcolor = 4;
        public static final int ClearEdit_ce_text = 0;
        public static final int ClearEdit_ce_thcolor = 5;
        public static final int ClearEdit_ce_tsize = 3;
        public static final int[] SwicthView = {
            0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
            0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033
        };
        public static final int SwicthView_bkColor_sv = 0;
        public static final int SwicthView_bkStrokeColor_sv = 1;
        public static final int SwicthView_info1_sv = 6;
        public static final int SwicthView_info2_sv = 7;
        public static final int SwicthView_selectColor_sv = 2;
        public static final int SwicthView_textColor_sv = 5;
        public static final int SwicthView_textSelectColor_sv = 4;
        public static final int SwicthView_textSize_sv = 3;
    }
}
