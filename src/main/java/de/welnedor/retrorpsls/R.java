package de.welnedor.retrorpsls;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 0x7f040026;
        public static int colorPrimary = 0x7f040027;
        public static int colorPrimaryDark = 0x7f040028;
        public static int colorRpsls = 0x7f040029;
        public static int ic_launcher_background = 0x7f040034;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 0x7f050054;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int backbutton = 0x7f060055;
        public static int biggersign = 0x7f060056;
        public static int blue_0 = 0x7f060057;
        public static int blue_1 = 0x7f060058;
        public static int blue_2 = 0x7f060059;
        public static int blue_trap = 0x7f06005a;
        public static int bt_connected = 0x7f06005b;
        public static int bt_connecting = 0x7f06005c;
        public static int bt_idle = 0x7f06005d;
        public static int bt_listening = 0x7f06005e;
        public static int bt_not_available = 0x7f06005f;
        public static int bt_waiting = 0x7f060060;
        public static int buttonhollow = 0x7f060061;
        public static int char100 = 0x7f060062;
        public static int char101 = 0x7f060063;
        public static int char102 = 0x7f060064;
        public static int char103 = 0x7f060065;
        public static int char104 = 0x7f060066;
        public static int char105 = 0x7f060067;
        public static int char106 = 0x7f060068;
        public static int char107 = 0x7f060069;
        public static int char108 = 0x7f06006a;
        public static int char109 = 0x7f06006b;
        public static int char110 = 0x7f06006c;
        public static int char111 = 0x7f06006d;
        public static int char112 = 0x7f06006e;
        public static int char113 = 0x7f06006f;
        public static int char114 = 0x7f060070;
        public static int char115 = 0x7f060071;
        public static int char116 = 0x7f060072;
        public static int char117 = 0x7f060073;
        public static int char118 = 0x7f060074;
        public static int char119 = 0x7f060075;
        public static int char120 = 0x7f060076;
        public static int char121 = 0x7f060077;
        public static int char122 = 0x7f060078;
        public static int char32 = 0x7f060079;
        public static int char48 = 0x7f06007a;
        public static int char49 = 0x7f06007b;
        public static int char50 = 0x7f06007c;
        public static int char51 = 0x7f06007d;
        public static int char52 = 0x7f06007e;
        public static int char53 = 0x7f06007f;
        public static int char54 = 0x7f060080;
        public static int char55 = 0x7f060081;
        public static int char56 = 0x7f060082;
        public static int char57 = 0x7f060083;
        public static int char63 = 0x7f060084;
        public static int char97 = 0x7f060085;
        public static int char98 = 0x7f060086;
        public static int char99 = 0x7f060087;
        public static int fightdraw = 0x7f060088;
        public static int fightlost = 0x7f060089;
        public static int fightwin = 0x7f06008a;
        public static int flag = 0x7f06008b;
        public static int flag_small = 0x7f06008c;
        public static int flag_tiny = 0x7f06008d;
        public static int frame1 = 0x7f06008e;
        public static int frame2 = 0x7f06008f;
        public static int help_backward = 0x7f060090;
        public static int help_forward = 0x7f060091;
        public static int help_page0 = 0x7f060092;
        public static int help_page1 = 0x7f060093;
        public static int help_page2 = 0x7f060094;
        public static int help_page3 = 0x7f060095;
        public static int help_page4 = 0x7f060096;
        public static int ic_launcher_background = 0x7f060097;
        public static int ic_launcher_foreground = 0x7f060098;
        public static int lizard = 0x7f060099;
        public static int lizard_small = 0x7f06009a;
        public static int lizard_tiny = 0x7f06009b;
        public static int main_menu = 0x7f06009c;
        public static int no_small = 0x7f06009d;
        public static int paper = 0x7f0600aa;
        public static int paper_small = 0x7f0600ab;
        public static int paper_tiny = 0x7f0600ac;
        public static int red_0 = 0x7f0600ad;
        public static int red_1 = 0x7f0600ae;
        public static int red_2 = 0x7f0600af;
        public static int red_trap = 0x7f0600b0;
        public static int rock = 0x7f0600b1;
        public static int rock_small = 0x7f0600b2;
        public static int rock_tiny = 0x7f0600b3;
        public static int scissors = 0x7f0600b4;
        public static int scissors_small = 0x7f0600b5;
        public static int scissors_tiny = 0x7f0600b6;
        public static int smallersign = 0x7f0600b7;
        public static int splash = 0x7f0600b8;
        public static int splashguy = 0x7f0600b9;
        public static int spock = 0x7f0600ba;
        public static int spock_small = 0x7f0600bb;
        public static int spock_tiny = 0x7f0600bc;
        public static int talkchoosing = 0x7f0600bd;
        public static int talkclizard = 0x7f0600be;
        public static int talkcpaper = 0x7f0600bf;
        public static int talkcrock = 0x7f0600c0;
        public static int talkcscissors = 0x7f0600c1;
        public static int talkcspock = 0x7f0600c2;
        public static int titlesolid = 0x7f0600c3;
        public static int trap = 0x7f0600c6;
        public static int trap_small = 0x7f0600c7;
        public static int txt096_again_white = 0x7f0600c8;
        public static int txt096_bluetooth_white = 0x7f0600c9;
        public static int txt096_connect_white = 0x7f0600ca;
        public static int txt096_help_white = 0x7f0600cb;
        public static int txt096_listen_white = 0x7f0600cc;
        public static int txt096_single_white = 0x7f0600cd;
        public static int txterror = 0x7f0600ce;
        public static int txtflag = 0x7f0600cf;
        public static int txtflag_cpu = 0x7f0600d0;
        public static int txtluck = 0x7f0600d1;
        public static int txtluck_cpu0 = 0x7f0600d2;
        public static int txtluck_cpu1 = 0x7f0600d3;
        public static int txtluck_cpu2 = 0x7f0600d4;
        public static int txtluck_cpu3 = 0x7f0600d5;
        public static int txtluck_cpu4 = 0x7f0600d6;
        public static int txtmove0 = 0x7f0600d7;
        public static int txtmove1 = 0x7f0600d8;
        public static int txtmove2 = 0x7f0600d9;
        public static int txtover = 0x7f0600da;
        public static int txtover_cpu = 0x7f0600db;
        public static int txttrap = 0x7f0600dc;
        public static int txttrap_cpu = 0x7f0600dd;
        public static int txtweapon = 0x7f0600de;
        public static int txtweapon_cpu = 0x7f0600df;
        public static int txtweapon_new = 0x7f0600e0;
        public static int txtweapon_new_cpu = 0x7f0600e1;
        public static int txtwin = 0x7f0600e2;
        public static int txtwin_cpu = 0x7f0600e3;
        public static int unknown = 0x7f0600e4;
        public static int visible = 0x7f0600e5;
        public static int walkframe0 = 0x7f0600e6;
        public static int walkframe1 = 0x7f0600e7;
        public static int walkframe2 = 0x7f0600e8;
        public static int walkframe3 = 0x7f0600e9;
        public static int woodgrain = 0x7f0600ea;
        public static int yes_small = 0x7f0600eb;

        private drawable() {
        }
    }

    public static final class id {
        public static int activity = 0x7f07001d;
        public static int adView = 0x7f07001f;
        public static int woodView = 0x7f0700d6;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f09001c;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_foreground = 0x7f0a0001;
        public static int ic_launcher_round = 0x7f0a0002;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int back = 0x7f0b0000;
        public static int click = 0x7f0b0001;
        public static int click2 = 0x7f0b0002;
        public static int draw = 0x7f0b0003;
        public static int klopf = 0x7f0b0004;
        public static int lost = 0x7f0b0005;
        public static int lostbig = 0x7f0b0006;
        public static int schritt = 0x7f0b0007;
        public static int welcome = 0x7f0b0008;
        public static int win = 0x7f0b0009;
        public static int winbig = 0x7f0b000a;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0c0027;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f0d0005;
        public static int AppTheme_NoActionBar = 0x7f0d0006;

        private style() {
        }
    }
}
