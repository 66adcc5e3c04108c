package com.example.xingqiu;

public final class R {
  public static final class color {
    public static final int black = 2131034148;

    public static final int status_bar_color = 2131035095;

    public static final int white = 2131035118;

    private color() {}
  }

  public static final class drawable {
    public static final int auynew = 2131165307;

    public static final int bioaqingtp = 2131165339;

    public static final int bjt = 2131165340;

    public static final int cai = 2131165352;

    public static final int chatp = 2131165353;

    public static final int custom_tab_indicator = 2131165355;

    public static final int download = 2131165361;

    public static final int drr = 2131165365;

    public static final int dz = 2131165366;

    public static final int empty = 2131165367;

    public static final int fh = 2131165368;

    public static final int fhuzhi = 2131165369;

    public static final int gradient_background = 2131165372;

    public static final int gradient_bg = 2131165373;

    public static final int ic_launcher_background = 2131165388;

    public static final int ic_launcher_foreground = 2131165389;

    public static final int icon = 2131165399;

    public static final int icon_collect_pressed_new = 2131165401;

    public static final int img_1 = 2131165402;

    public static final int mainshaucin62 = 2131165629;

    public static final int phbtb = 2131165804;

    public static final int pl = 2131165805;

    public static final int shexhitpa = 2131165812;

    public static final int shousuotp = 2131165813;

    public static final int shouyellqtp = 2131165814;

    public static final int shouytb = 2131165815;

    public static final int tianjiatp = 2131165850;

    public static final int time = 2131165851;

    public static final int tyu = 2131165854;

    public static final int wodetp = 2131165858;

    public static final int xiangyou = 2131165864;

    public static final int xiangzuo = 2131165865;

    public static final int xiaosjtp = 2131165866;

    public static final int xiazaitp2 = 2131165867;

    public static final int z = 2131165868;

    private drawable() {}
  }

  public static final class font {
    public static final int bff = 2131230720;

    public static final int zt3 = 2131230721;

    private font() {}
  }

  public static final class id {
    public static final int Success = 2131296273;

    public static final int a_sou = 2131296276;

    public static final int appBarLayout = 2131296359;

    public static final int b_sou = 2131296368;

    public static final int back6 = 2131296369;

    public static final int backButton = 2131296370;

    public static final int baoggkapian = 2131296372;

    public static final int biaoti = 2131296514;

    public static final int bottom_navigation = 2131296519;

    public static final int cai_button = 2131296544;

    public static final int cancel_button = 2131296546;

    public static final int carousel_image_view = 2131296547;

    public static final int carousel_image_view2 = 2131296548;

    public static final int carousel_item_container = 2131296549;

    public static final int carousel_recycler_view = 2131296550;

    public static final int close_button = 2131296574;

    public static final int confirm_button = 2131296589;

    public static final int coordinator_layout = 2131296598;

    public static final int copy_button = 2131296599;

    public static final int dc_guize = 2131296610;

    public static final int dibukapian = 2131296624;

    public static final int dibukapian2 = 2131296625;

    public static final int download_button = 2131296636;

    public static final int enabled_selected = 2131296662;

    public static final int fab_click = 2131296673;

    public static final int fh = 2131296675;

    public static final int floating_action_button = 2131296710;

    public static final int floating_action_button2 = 2131296711;

    public static final int floating_action_button3 = 2131296712;

    public static final int floatingtext = 2131296713;

    public static final int fx = 2131296718;

    public static final int gg = 2131296719;

    public static final int gz_guanli = 2131296731;

    public static final int icon_back = 2131296744;

    public static final int icon_src = 2131296746;

    public static final int if_top_type = 2131296748;

    public static final int image_kon = 2131296752;

    public static final int ingwenzi = 2131296757;

    public static final int item_1 = 2131296761;

    public static final int item_2 = 2131296762;

    public static final int item_3 = 2131296763;

    public static final int item_number = 2131296764;

    public static final int itme_cardView = 2131296770;

    public static final int jiazaiwenzi = 2131296822;

    public static final int jiazaiwenzi2 = 2131296823;

    public static final int jindutiao = 2131296824;

    public static final int load = 2131297485;

    public static final int ly_pl_recycler = 2131297488;

    public static final int ly_searchView = 2131297489;

    public static final int ly_sou_recycler = 2131297490;

    public static final int ly_type_tabLayout = 2131297491;

    public static final int main = 2131297493;

    public static final int main_viewpager = 2131297494;

    public static final int media_list = 2131297520;

    public static final int media_url = 2131297521;

    public static final int menu = 2131297522;

    public static final int mian = 2131297524;

    public static final int name_itme = 2131297560;

    public static final int name_text = 2131297561;

    public static final int nao_text = 2131297562;

    public static final int navigationView = 2131297586;

    public static final int option_1 = 2131297626;

    public static final int option_2 = 2131297627;

    public static final int option_3 = 2131297628;

    public static final int option_4 = 2131297629;

    public static final int option_5 = 2131297630;

    public static final int pg1_searchBar = 2131297650;

    public static final int pg1_searchView = 2131297651;

    public static final int pg1_sou_recycler = 2131297652;

    public static final int pg1_tabLayout = 2131297653;

    public static final int pg1_viewpager = 2131297654;

    public static final int pg2_load = 2131297655;

    public static final int pg2_searchView = 2131297656;

    public static final int pg2_sou_recycler = 2131297657;

    public static final int pg2_tabLayout = 2131297658;

    public static final int pl = 2131297660;

    public static final int pl_button = 2131297661;

    public static final int progressBar1 = 2131297665;

    public static final int progressBar3 = 2131297666;

    public static final int py1_gz1_recycler = 2131297671;

    public static final int py1_gz2_recycler = 2131297672;

    public static final int py1_ly_recycler = 2131297673;

    public static final int py1_sc_recycler = 2131297674;

    public static final int py1_xb_recycler = 2131297675;

    public static final int py2_recycler = 2131297676;

    public static final int recyclerView = 2131297681;

    public static final int rightButton = 2131297692;

    public static final int sc = 2131297728;

    public static final int searchBar = 2131297739;

    public static final int searchView = 2131297740;

    public static final int shiyongshuoming = 2131297758;

    public static final int sou_recycler = 2131297773;

    public static final int tabLayout = 2131297823;

    public static final int tab_back = 2131297825;

    public static final int tab_text = 2131297826;

    public static final int tianjia = 2131297864;

    public static final int time_ip = 2131297866;

    public static final int time_name = 2131297867;

    public static final int time_text = 2131297868;

    public static final int time_text2 = 2131297869;

    public static final int time_time = 2131297870;

    public static final int time_title = 2131297871;

    public static final int tishixiazai = 2131297872;

    public static final int titleTextView = 2131297875;

    public static final int toolbar = 2131297878;

    public static final int top_icon = 2131297882;

    public static final int top_time = 2131297883;

    public static final int top_zhan = 2131297884;

    public static final int tubiao = 2131297897;

    public static final int tuichuliulanqi = 2131297898;

    public static final int txt_itme = 2131297981;

    public static final int txt_text = 2131297982;

    public static final int type_itme = 2131297983;

    public static final int url_itme = 2131297988;

    public static final int url_text = 2131297989;

    public static final int viewPager = 2131298004;

    public static final int web = 2131298018;

    public static final int web_reload = 2131298019;

    public static final int web_reload1 = 2131298020;

    public static final int web_sou_name = 2131298021;

    public static final int web_sou_name_text = 2131298022;

    public static final int web_sou_name_view = 2131298023;

    public static final int web_sou_name_view_back = 2131298024;

    public static final int web_time = 2131298025;

    public static final int web_time2 = 2131298026;

    public static final int web_time_recycler = 2131298027;

    public static final int web_view = 2131298028;

    public static final int xb = 2131298044;

    public static final int yd = 2131298045;

    public static final int zan_button = 2131298046;

    public static final int zhon_text = 2131298047;

    public static final int zhuti = 2131298048;

    private id() {}
  }

  public static final class layout {
    public static final int activity_ly = 2131492895;

    public static final int activity_main = 2131492896;

    public static final int activity_web = 2131492900;

    public static final int activity_web2 = 2131492901;

    public static final int carousel_itme = 2131492918;

    public static final int custom_dialog = 2131492921;

    public static final int demobj = 2131492922;

    public static final int fragment_my = 2131492942;

    public static final int fragment_other = 2131492943;

    public static final int gz_name_item = 2131492946;

    public static final int layout = 2131493108;

    public static final int ly_item = 2131493117;

    public static final int ly_item2 = 2131493118;

    public static final int main_web_time_name_item = 2131493126;

    public static final int media_item_layout = 2131493141;

    public static final int media_sniffer_layout = 2131493142;

    public static final int name_item = 2131493175;

    public static final int pager_layout1 = 2131493256;

    public static final int pager_layout2 = 2131493257;

    public static final int pager_layout3 = 2131493258;

    public static final int pg1_layout1 = 2131493259;

    public static final int pg1_layout2 = 2131493260;

    public static final int pg1_layout3 = 2131493261;

    public static final int pg1_layout4 = 2131493262;

    public static final int pl_item = 2131493263;

    public static final int pop_addguize = 2131493264;

    public static final int pop_addly = 2131493265;

    public static final int pop_addpl = 2131493266;

    public static final int pop_addurl = 2131493267;

    public static final int sc_time_pop = 2131493271;

    public static final int shiliyemian = 2131493275;

    public static final int tab_item = 2131493277;

    public static final int web_sz_pop = 2131493286;

    public static final int web_time_name_item = 2131493287;

    public static final int web_time_pop = 2131493288;

    public static final int web_xiazai_pop = 2131493289;

    public static final int xb_time_pop = 2131493293;

    private layout() {}
  }

  public static final class menu {
    public static final int bottom_navigation_menu = 2131623936;

    public static final int guanyu_menu = 2131623937;

    public static final int pop_menu = 2131623938;

    private menu() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131689492;

    public static final int ic_launcher_round = 2131689493;

    private mipmap() {}
  }

  public static final class string {
    public static final int anniu = 2131886114;

    public static final int app_icon_description = 2131886115;

    public static final int app_name = 2131886116;

    public static final int background_image = 2131886119;

    public static final int ddd = 2131886147;

    public static final int fmdkgmd = 2131886166;

    public static final int q = 2131886403;

    private string() {}
  }

  public static final class style {
    public static final int Base_Theme_Xingqiu = 2131951736;

    public static final int Base_Theme_Xingqiu_huang = 2131951737;

    public static final int Base_Theme_Xingqiu_hui = 2131951738;

    public static final int Base_Theme_Xingqiu_lan = 2131951739;

    public static final int Base_Theme_Xingqiu_lv = 2131951740;

    public static final int Base_Theme_Xingqiu_min = 2131951741;

    public static final int MyTabTextAppearance = 2131951949;

    public static final int Theme_Xingqiu = 2131952314;

    public static final int Theme_Xingqiu_huang = 2131952315;

    public static final int Theme_Xingqiu_hui = 2131952316;

    public static final int Theme_Xingqiu_lan = 2131952317;

    public static final int Theme_Xingqiu_lv = 2131952318;

    public static final int Theme_Xingqiu_min = 2131952319;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 2132082688;

    public static final int data_extraction_rules = 2132082690;

    public static final int file_paths = 2132082691;

    private xml() {}
  }
}
