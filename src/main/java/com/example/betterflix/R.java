package com.example.betterflix;

public final class R {
  private R() {}

  public static final class color {
    public static int InputBackground = 0x7f050000;
    public static int black = 0x7f050022;
    public static int button_selector = 0x7f05002b;
    public static int cyan = 0x7f05003d;
    public static int cyan2 = 0x7f05003e;
    public static int cyan3 = 0x7f05003f;
    public static int errorColor = 0x7f05006a;
    public static int figmaBlack = 0x7f05006d;
    public static int hintText = 0x7f050072;
    public static int playBlack = 0x7f050300;
    public static int subtleBlack = 0x7f05030f;
    public static int svgBg = 0x7f050310;
    public static int white = 0x7f050319;
    public static int white2 = 0x7f05031a;

    private color() {}
  }

  public static final class drawable {
    public static int arrow_left_bold_svgrepo_com = 0x7f070078;
    public static int arrow_right_bold_svgrepo_com = 0x7f070079;
    public static int auth_input_bg = 0x7f07007a;
    public static int auth_link_btn = 0x7f07007b;
    public static int auth_panel_bg = 0x7f07007c;
    public static int auth_primary_btn = 0x7f07007d;
    public static int auth_secondary_btn = 0x7f07007e;
    public static int auth_segment_active = 0x7f07007f;
    public static int auth_segment_bg = 0x7f070080;
    public static int baseline_edit_24 = 0x7f070083;
    public static int baseline_keyboard_24 = 0x7f070084;
    public static int border_radius = 0x7f070086;
    public static int border_radius2 = 0x7f070087;
    public static int border_radius3 = 0x7f070088;
    public static int btn = 0x7f070089;
    public static int btn_startseite = 0x7f070092;
    public static int empty = 0x7f0700ab;
    public static int episode_bg = 0x7f0700ac;
    public static int green_dot_glow = 0x7f0700af;
    public static int headertitle = 0x7f0700b0;
    public static int history_button_bg = 0x7f0700b1;
    public static int history_card_bg = 0x7f0700b2;
    public static int history_card_ripple = 0x7f0700b3;
    public static int ic_account = 0x7f0700b4;
    public static int ic_close = 0x7f0700be;
    public static int ic_delete = 0x7f0700bf;
    public static int ic_history = 0x7f0700c0;
    public static int ic_launcher_background = 0x7f0700c2;
    public static int ic_launcher_foreground = 0x7f0700c3;
    public static int ic_placeholder = 0x7f0700cb;
    public static int kreise = 0x7f0700cd;
    public static int layers = 0x7f0700ce;
    public static int play_1003_svgrepo_com = 0x7f070117;
    public static int poster_image_bg = 0x7f070118;
    public static int poster_selector = 0x7f070119;
    public static int poster_touch_ripple = 0x7f07011a;
    public static int rounded_glass_bg = 0x7f07011b;
    public static int search_bg = 0x7f07011c;
    public static int season_item_bg = 0x7f07011d;
    public static int sheet_bg = 0x7f07011e;
    public static int shimmer_highlight = 0x7f07011f;
    public static int text_gradient = 0x7f070121;
    public static int whiteee = 0x7f070124;
    public static int wrapper = 0x7f070125;

    private drawable() {}
  }

  public static final class font {
    public static int pacifico_regular = 0x7f080000;
    public static int pop_bold = 0x7f080001;
    public static int pop_light = 0x7f080002;
    public static int poppins_regular = 0x7f080003;

    private font() {}
  }

  public static final class id {
    public static int accountBox = 0x7f090030;
    public static int accountBtn = 0x7f090031;
    public static int accountEmail = 0x7f090032;
    public static int accountName = 0x7f090033;
    public static int actionRecycler = 0x7f090036;
    public static int adventureRecycler = 0x7f09004e;
    public static int animeRecycler = 0x7f090056;
    public static int authBackBtn = 0x7f09005c;
    public static int authBackdrop = 0x7f09005d;
    public static int authCloseBtn = 0x7f09005e;
    public static int authEmailInput = 0x7f09005f;
    public static int authForgotBtn = 0x7f090060;
    public static int authFormBox = 0x7f090061;
    public static int authLoginTab = 0x7f090062;
    public static int authLogoutBtn = 0x7f090063;
    public static int authPassInput = 0x7f090064;
    public static int authRegisterTab = 0x7f090065;
    public static int authResetBox = 0x7f090066;
    public static int authResetBtn = 0x7f090067;
    public static int authResetEmail = 0x7f090068;
    public static int authResetStatus = 0x7f090069;
    public static int authStatus = 0x7f09006a;
    public static int authSubmitBtn = 0x7f09006b;
    public static int authUserInput = 0x7f09006c;
    public static int backToPosterBtn = 0x7f090071;
    public static int backdropImage = 0x7f090072;
    public static int blurTarget = 0x7f090079;
    public static int cartoonRecycler = 0x7f090084;
    public static int cartoonnetworkRecycler = 0x7f090085;
    public static int comedyRecycler = 0x7f090099;
    public static int crimeRecycler = 0x7f0900a6;
    public static int disneyRecycler = 0x7f0900c0;
    public static int disneychannelRecycler = 0x7f0900c1;
    public static int disneyxdRecycler = 0x7f0900c2;
    public static int docuRecycler = 0x7f0900c3;
    public static int editNamesBtn = 0x7f0900d2;
    public static int editText = 0x7f0900d3;
    public static int epBack = 0x7f0900dc;
    public static int epList = 0x7f0900dd;
    public static int epName = 0x7f0900de;
    public static int epNum = 0x7f0900df;
    public static int epSubtitle = 0x7f0900e0;
    public static int epTitle = 0x7f0900e1;
    public static int fabHideKeyboard = 0x7f0900e5;
    public static int historyBackdrop = 0x7f090103;
    public static int historyBtn = 0x7f090104;
    public static int historyCard = 0x7f090105;
    public static int historyClearBtn = 0x7f090106;
    public static int historyCloseBtn = 0x7f090107;
    public static int historyDelete = 0x7f090108;
    public static int historyEmpty = 0x7f090109;
    public static int historyMeta = 0x7f09010a;
    public static int historyPoster = 0x7f09010b;
    public static int historyRecycler = 0x7f09010c;
    public static int historyRoot = 0x7f09010d;
    public static int historyTime = 0x7f09010e;
    public static int historyTitle = 0x7f09010f;
    public static int horrorRecycler = 0x7f090114;
    public static int imageView = 0x7f09011c;
    public static int infoButton = 0x7f090121;
    public static int kdramaRecycler = 0x7f090128;
    public static int leftButton = 0x7f09012c;
    public static int main = 0x7f090136;
    public static int manualModeBtn = 0x7f090137;
    public static int manualModeLayout = 0x7f090138;
    public static int netflixRecycler = 0x7f09017b;
    public static int nextButton = 0x7f09017f;
    public static int nickelodeonRecycler = 0x7f090180;
    public static int nowWatchingBar = 0x7f090189;
    public static int nowWatchingCard = 0x7f09018a;
    public static int nowWatchingEpInfo = 0x7f09018b;
    public static int nowWatchingInnerCard = 0x7f09018c;
    public static int nowWatchingPoster = 0x7f09018d;
    public static int nowWatchingTitle = 0x7f09018e;
    public static int onAirRecycler = 0x7f090191;
    public static int playButton = 0x7f0901b0;
    public static int playCurrentBtn = 0x7f0901b1;
    public static int popularRecycler = 0x7f0901b2;
    public static int posterCard = 0x7f0901b5;
    public static int posterImage = 0x7f0901b6;
    public static int posterRating = 0x7f0901b7;
    public static int posterScrollView = 0x7f0901b8;
    public static int posterTitle = 0x7f0901b9;
    public static int relativeLayout = 0x7f0901c0;
    public static int romanceRecycler = 0x7f0901c7;
    public static int scifiRecycler = 0x7f0901ce;
    public static int scraped_data = 0x7f0901cf;
    public static int searchInput = 0x7f0901d6;
    public static int searchRecycler = 0x7f0901d7;
    public static int searchResultsSection = 0x7f0901d8;
    public static int seasonConfirm = 0x7f0901e3;
    public static int seasonWheel = 0x7f0901e4;
    public static int shimmerHighlight = 0x7f0901ea;
    public static int smallText = 0x7f0901f3;
    public static int toggleButton = 0x7f090233;
    public static int topRatedRecycler = 0x7f090236;
    public static int trendingRecycler = 0x7f09023f;
    public static int versionLabel = 0x7f090246;

    private id() {}
  }

  public static final class layout {
    public static int activity_auth = 0x7f0c001c;
    public static int activity_history = 0x7f0c001d;
    public static int activity_main = 0x7f0c001e;
    public static int activity_manual = 0x7f0c001f;
    public static int dialog_episodes = 0x7f0c0030;
    public static int dialog_seasons = 0x7f0c0031;
    public static int item_episode = 0x7f0c0034;
    public static int item_history = 0x7f0c0035;
    public static int item_poster = 0x7f0c0036;
    public static int item_poster_grid = 0x7f0c0037;
    public static int item_poster_shimmer = 0x7f0c0038;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_round = 0x7f0e0001;
    public static int icon = 0x7f0e0002;
    public static int icon3 = 0x7f0e0003;
    public static int icon4 = 0x7f0e0004;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f11001c;
    public static int error_message = 0x7f110043;
    public static int firebase_database_url = 0x7f110048;
    public static int gcm_defaultSenderId = 0x7f110049;
    public static int google_api_key = 0x7f11004a;
    public static int google_app_id = 0x7f11004b;
    public static int google_crash_reporting_api_key = 0x7f11004c;
    public static int google_storage_bucket = 0x7f11004d;
    public static int project_id = 0x7f1100ba;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_Scraper1 = 0x7f120078;
    public static int NoOutlineButton = 0x7f120137;
    public static int NoOutlineImageButton = 0x7f120138;
    public static int Theme_Scraper1 = 0x7f120274;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f140000;
    public static int data_extraction_rules = 0x7f140001;
    public static int file_paths = 0x7f140002;

    private xml() {}
  }
}
