package fentalia.tts;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int _ic_launcher=0x7f020000;
        public static final int ic_action_search=0x7f020001;
        public static final int ic_launcher=0x7f020002;
    }
    public static final class id {
        public static final int adView=0x7f080008;
        public static final int btnAction=0x7f080003;
        public static final int btnHelp=0x7f080001;
        public static final int btnOk=0x7f080004;
        public static final int btnPlay=0x7f080006;
        public static final int editLog=0x7f080005;
        public static final int editText1=0x7f080002;
        public static final int menu_settings=0x7f080007;
        public static final int textView1=0x7f080000;
    }
    public static final class layout {
        public static final int activity_activation_waiting=0x7f030000;
        public static final int activity_activity_sound_install=0x7f030001;
        public static final int activity_empty=0x7f030002;
        public static final int activity_log=0x7f030003;
        public static final int activity_main=0x7f030004;
        public static final int activity_test=0x7f030005;
        public static final int activity_top_screen_information=0x7f030006;
        public static final int file_list_row=0x7f030007;
        public static final int layoutforfilelist=0x7f030008;
    }
    public static final class menu {
        public static final int activity_activation_waiting=0x7f070000;
        public static final int activity_activity_sound_install=0x7f070001;
        public static final int activity_empty=0x7f070002;
        public static final int activity_log=0x7f070003;
        public static final int activity_main=0x7f070004;
        public static final int activity_test=0x7f070005;
        public static final int activity_top_screen_information=0x7f070006;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int menu_settings=0x7f050003;
        public static final int speaker_name_gulnur_5=0x7f050001;
        public static final int title_ActivityFileList=0x7f050006;
        public static final int title_Help=0x7f05000d;
        public static final int title_ShareStartPoint=0x7f05000c;
        public static final int title_activity_activation_waiting=0x7f050005;
        public static final int title_activity_activity_sound_install=0x7f05000b;
        public static final int title_activity_empty=0x7f050008;
        public static final int title_activity_log=0x7f050007;
        public static final int title_activity_main=0x7f050004;
        public static final int title_activity_test=0x7f05000a;
        public static final int title_activity_top_screen_information=0x7f050009;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
    public static final class xml {
        public static final int tts_engine=0x7f040000;
    }
}
