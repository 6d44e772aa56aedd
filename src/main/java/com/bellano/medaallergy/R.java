package com.bellano.medaallergy;

public final class R {

    public static final class attr {

        public static final int fillColor = 2130771969;

        public static final int footerColor = 2130771977;

        public static final int footerLineHeight = 2130771976;

        public static final int footerTriangleHeight = 2130771978;

        public static final int radius = 2130771971;

        public static final int selectedColor = 2130771973;

        public static final int sidebuffer = 2130771968;

        public static final int strokeColor = 2130771970;

        public static final int textColor = 2130771974;

        public static final int textSize = 2130771975;

        public static final int titlePadding = 2130771972;
    }

    public static final class color {

        public static final int black = 2131165186;

        public static final int cyan = 2131165187;

        public static final int darkblue = 2131165188;

        public static final int golden = 2131165185;

        public static final int lightblue = 2131165189;

        public static final int mildcolor = 2131165190;

        public static final int moderatecolor = 2131165191;

        public static final int profile = 2131165193;

        public static final int severecolor = 2131165192;

        public static final int white = 2131165184;
    }

    public static final class drawable {

        public static final int add_btn = 2130837504;

        public static final int allergan_info_off = 2130837505;

        public static final int allergan_info_on = 2130837506;

        public static final int allergen_button_01 = 2130837507;

        public static final int allergen_button_02 = 2130837508;

        public static final int allergeninfotips_detail_paper = 2130837509;

        public static final int allergy_adv_icon = 2130837510;

        public static final int azelastine = 2130837511;

        public static final int azelastine2x = 2130837512;

        public static final int azelastine_active = 2130837513;

        public static final int backgrounds_summer = 2130837514;

        public static final int bg_night = 2130837515;

        public static final int bg_overcast = 2130837516;

        public static final int bg_paper = 2130837517;

        public static final int bg_rain = 2130837518;

        public static final int bg_snow = 2130837519;

        public static final int bg_stripped = 2130837520;

        public static final int bg_sunny = 2130837521;

        public static final int bkg_sunny = 2130837522;

        public static final int blue_bkg = 2130837523;

        public static final int bluecheckbox = 2130837524;

        public static final int box_checked = 2130837525;

        public static final int box_checked_60 = 2130837526;

        public static final int box_unchecked = 2130837527;

        public static final int box_unchecked1 = 2130837528;

        public static final int box_unchecked_60 = 2130837529;

        public static final int btn_46px_off = 2130837530;

        public static final int btn_46px_on = 2130837531;

        public static final int btn_61px_off = 2130837532;

        public static final int btn_61px_on = 2130837533;

        public static final int btn_92px_off = 2130837534;

        public static final int btn_92px_on = 2130837535;

        public static final int btn_add_off = 2130837536;

        public static final int btn_add_on = 2130837537;

        public static final int btn_left_arrow_76px_off = 2130837538;

        public static final int btn_red = 2130837539;

        public static final int btn_red_delete = 2130837540;

        public static final int checkbox = 2130837541;

        public static final int checkbox_off_background = 2130837542;

        public static final int checkbox_off_background_focus_yellow = 2130837543;

        public static final int checkbox_on_background = 2130837544;

        public static final int checkbox_on_background_focus_yellow = 2130837545;

        public static final int circle_1 = 2130837546;

        public static final int circle_2 = 2130837547;

        public static final int circle_3 = 2130837548;

        public static final int circle_4 = 2130837549;

        public static final int circle_5 = 2130837550;

        public static final int close_circle = 2130837551;

        public static final int cloudy1 = 2130837552;

        public static final int cloudy12x = 2130837553;

        public static final int cloudy4 = 2130837554;

        public static final int color_bars = 2130837555;

        public static final int cond1 = 2130837556;

        public static final int current_location_btn_off = 2130837557;

        public static final int divider = 2130837558;

        public static final int email_icon = 2130837559;

        public static final int export_btn = 2130837560;

        public static final int field = 2130837561;

        public static final int forecast = 2130837562;

        public static final int forecast2x = 2130837563;

        public static final int forecast_active = 2130837564;

        public static final int go = 2130837565;

        public static final int header = 2130837566;

        public static final int header_button_arrow_off = 2130837567;

        public static final int header_button_arrow_off2x = 2130837568;

        public static final int header_button_arrow_on = 2130837569;

        public static final int header_with_left_logo = 2130837570;

        public static final int header_with_logo2x = 2130837571;

        public static final int history = 2130837572;

        public static final int history2x = 2130837573;

        public static final int history_active = 2130837574;

        public static final int ic_accept = 2130837575;

        public static final int ic_add = 2130837576;

        public static final int ic_list_more = 2130837577;

        public static final int ic_list_more_selected = 2130837578;

        public static final int ic_up = 2130837579;

        public static final int icon = 2130837580;

        public static final int import_btn = 2130837581;

        public static final int isi_bkg = 2130837582;

        public static final int location_box = 2130837583;

        public static final int log_in_settings_off = 2130837584;

        public static final int log_in_settings_on = 2130837585;

        public static final int manage_alerts_off = 2130837586;

        public static final int manage_alerts_on = 2130837587;

        public static final int mcond1 = 2130837588;

        public static final int mcond11 = 2130837589;

        public static final int mcond12 = 2130837590;

        public static final int mcond13 = 2130837591;

        public static final int mcond14 = 2130837592;

        public static final int mcond15 = 2130837593;

        public static final int mcond16 = 2130837594;

        public static final int mcond17 = 2130837595;

        public static final int mcond18 = 2130837596;

        public static final int mcond19 = 2130837597;

        public static final int mcond2 = 2130837598;

        public static final int mcond20 = 2130837599;

        public static final int mcond21 = 2130837600;

        public static final int mcond22 = 2130837601;

        public static final int mcond23 = 2130837602;

        public static final int mcond24 = 2130837603;

        public static final int mcond25 = 2130837604;

        public static final int mcond26 = 2130837605;

        public static final int mcond29 = 2130837606;

        public static final int mcond3 = 2130837607;

        public static final int mcond30 = 2130837608;

        public static final int mcond31 = 2130837609;

        public static final int mcond32 = 2130837610;

        public static final int mcond33 = 2130837611;

        public static final int mcond34 = 2130837612;

        public static final int mcond35 = 2130837613;

        public static final int mcond36 = 2130837614;

        public static final int mcond37 = 2130837615;

        public static final int mcond38 = 2130837616;

        public static final int mcond39 = 2130837617;

        public static final int mcond4 = 2130837618;

        public static final int mcond40 = 2130837619;

        public static final int mcond41 = 2130837620;

        public static final int mcond42 = 2130837621;

        public static final int mcond43 = 2130837622;

        public static final int mcond44 = 2130837623;

        public static final int mcond5 = 2130837624;

        public static final int mcond6 = 2130837625;

        public static final int mcond7 = 2130837626;

        public static final int mcond8 = 2130837627;

        public static final int meda_droid_about_astepro_arrow = 2130837628;

        public static final int meda_droid_about_astepro_bkg = 2130837629;

        public static final int meda_droid_about_astepro_divider = 2130837630;

        public static final int meda_droid_about_astepro_top = 2130837631;

        public static final int meda_droid_allergen_info_grey_arrow = 2130837632;

        public static final int meda_droid_allergen_info_white_box2 = 2130837633;

        public static final int meda_droid_astepro_tab_bkg = 2130837634;

        public static final int meda_droid_astepro_tab_blue_arrow = 2130837635;

        public static final int meda_droid_astepro_tab_blue_btn = 2130837636;

        public static final int meda_droid_astepro_tab_blue_top = 2130837637;

        public static final int meda_droid_astepro_tab_graphic_bkg = 2130837638;

        public static final int meda_droid_astepro_tab_orange_btn1 = 2130837639;

        public static final int meda_droid_astepro_tab_orange_btn2 = 2130837640;

        public static final int meda_droid_astepro_tab_updatedgraphic = 2130837641;

        public static final int meda_droid_astepro_tab_white_arrow = 2130837642;

        public static final int meda_droid_coupon = 2130837643;

        public static final int meda_droid_forecast_week_bkg = 2130837644;

        public static final int meda_droid_forecast_week_divider = 2130837645;

        public static final int meda_droid_forecast_week_indicator1 = 2130837646;

        public static final int meda_droid_forecast_week_indicator2 = 2130837647;

        public static final int meda_droid_forecast_week_indicator3 = 2130837648;

        public static final int meda_droid_forecast_week_indicator4 = 2130837649;

        public static final int meda_droid_history_btn1 = 2130837650;

        public static final int meda_droid_history_btn2 = 2130837651;

        public static final int meda_droid_history_btn3 = 2130837652;

        public static final int meda_droid_history_graphs_alergens_bar1 = 2130837653;

        public static final int meda_droid_history_graphs_alergens_bar2 = 2130837654;

        public static final int meda_droid_history_graphs_alergens_bar3 = 2130837655;

        public static final int meda_droid_history_graphs_alergens_bar4 = 2130837656;

        public static final int meda_droid_history_graphs_alergens_bar5 = 2130837657;

        public static final int meda_droid_history_graphs_alergens_divider = 2130837658;

        public static final int meda_droid_history_graphs_alergens_paper = 2130837659;

        public static final int meda_droid_history_graphs_grey_arrow = 2130837660;

        public static final int meda_droid_history_graphs_locations_bkg_no_shadow = 2130837661;

        public static final int meda_droid_history_graphs_locations_detail_bkg1 = 2130837662;

        public static final int meda_droid_history_graphs_locations_detail_bkg2 = 2130837663;

        public static final int meda_droid_history_graphs_locations_detail_bkg3 = 2130837664;

        public static final int meda_droid_history_graphs_locations_detail_bkg4 = 2130837665;

        public static final int meda_droid_history_graphs_locations_detail_bkg5 = 2130837666;

        public static final int meda_droid_history_graphs_locations_detail_divider1 = 2130837667;

        public static final int meda_droid_history_graphs_locations_detail_divider2 = 2130837668;

        public static final int meda_droid_history_graphs_locations_detail_paper_no_shadow = 2130837669;

        public static final int meda_droid_history_graphs_locations_grey_arrow = 2130837670;

        public static final int meda_droid_history_graphs_locations_info1 = 2130837671;

        public static final int meda_droid_history_graphs_locations_info2 = 2130837672;

        public static final int meda_droid_history_graphs_locations_info3 = 2130837673;

        public static final int meda_droid_history_graphs_locations_info4 = 2130837674;

        public static final int meda_droid_history_graphs_locations_info5 = 2130837675;

        public static final int meda_droid_history_graphs_locations_paper = 2130837676;

        public static final int meda_droid_history_graphs_seasons_bkg_all = 2130837677;

        public static final int meda_droid_history_graphs_seasons_paper = 2130837678;

        public static final int meda_droid_history_graphs_white_box = 2130837679;

        public static final int meda_droid_profile_contactinfo_call_btn = 2130837680;

        public static final int meda_droid_profile_contactinfo_email_btn = 2130837681;

        public static final int meda_droid_profile_tab_btn1 = 2130837682;

        public static final int meda_droid_profile_tab_btn2 = 2130837683;

        public static final int meda_droid_profile_tab_btn3 = 2130837684;

        public static final int meda_droid_profile_tab_btn4 = 2130837685;

        public static final int meda_droid_profile_tab_btn5 = 2130837686;

        public static final int meda_droid_profile_tab_btn6 = 2130837687;

        public static final int meda_droid_profile_tab_btn7 = 2130837688;

        public static final int meda_droid_splash_bkg = 2130837689;

        public static final int meda_droid_symptoms_log_btn1 = 2130837690;

        public static final int meda_droid_symptoms_log_btn2 = 2130837691;

        public static final int meda_droid_symptoms_log_btn3 = 2130837692;

        public static final int meda_droid_symptoms_log_down_arrow = 2130837693;

        public static final int meda_droid_symptoms_log_filters_box2 = 2130837694;

        public static final int meda_droid_symptoms_log_filters_divider = 2130837695;

        public static final int meda_droid_symptoms_log_up_arrow = 2130837696;

        public static final int meda_droid_terms_conditions_bkg = 2130837697;

        public static final int meda_droid_today_tab_bkg = 2130837698;

        public static final int meda_droid_today_tab_bkg_noshadow = 2130837699;

        public static final int meda_droid_today_tab_divider1 = 2130837700;

        public static final int meda_droid_today_tab_notepad = 2130837701;

        public static final int mid_group = 2130837702;

        public static final int minus = 2130837703;

        public static final int my_locations_off = 2130837704;

        public static final int my_locations_on = 2130837705;

        public static final int my_triggers_off = 2130837706;

        public static final int my_triggers_on = 2130837707;

        public static final int mytreatments_bell_icon = 2130837708;

        public static final int news_icon = 2130837709;

        public static final int next = 2130837710;

        public static final int notebook_bkg = 2130837711;

        public static final int notebook_bkg2 = 2130837712;

        public static final int off_btn = 2130837713;

        public static final int on_btn = 2130837714;

        public static final int opinions_icon = 2130837715;

        public static final int personal_history_off = 2130837716;

        public static final int personal_history_on = 2130837717;

        public static final int physician_info_off = 2130837718;

        public static final int physician_info_on = 2130837719;

        public static final int plus = 2130837720;

        public static final int pollen_indicator_high = 2130837721;

        public static final int pollen_indicator_low2x = 2130837722;

        public static final int pollen_indicator_medium2x = 2130837723;

        public static final int pollen_indicator_medium_high2x = 2130837724;

        public static final int predominant_pollen_box = 2130837725;

        public static final int prev = 2130837726;

        public static final int profile = 2130837727;

        public static final int profile_active = 2130837728;

        public static final int profile_on = 2130837729;

        public static final int publications_icon = 2130837730;

        public static final int quickaction_arrow_down = 2130837731;

        public static final int quickaction_arrow_up = 2130837732;

        public static final int quickaction_background = 2130837733;

        public static final int quickaction_bottom_frame = 2130837734;

        public static final int quickaction_slider_background = 2130837735;

        public static final int quickaction_slider_btn = 2130837736;

        public static final int quickaction_slider_btn_normal = 2130837737;

        public static final int quickaction_slider_btn_on = 2130837738;

        public static final int quickaction_slider_btn_pressed = 2130837739;

        public static final int quickaction_slider_btn_selected = 2130837740;

        public static final int quickaction_slider_grip_left = 2130837741;

        public static final int quickaction_slider_grip_right = 2130837742;

        public static final int quickaction_top_frame = 2130837743;

        public static final int remember_me_button_no = 2130837744;

        public static final int remember_me_button_yes = 2130837745;

        public static final int s_circle_off = 2130837746;

        public static final int s_circle_on = 2130837747;

        public static final int seasons_bkg_no_shadow = 2130837748;

        public static final int staging_icon = 2130837749;

        public static final int striped_box_2x = 2130837750;

        public static final int subtract_btn = 2130837751;

        public static final int symptoms_log_off = 2130837752;

        public static final int symptoms_log_on = 2130837753;

        public static final int temp4 = 2130837754;

        public static final int tempbar0 = 2130837755;

        public static final int tempbar1 = 2130837756;

        public static final int tempbar10 = 2130837757;

        public static final int tempbar11 = 2130837758;

        public static final int tempbar12 = 2130837759;

        public static final int tempbar2 = 2130837760;

        public static final int tempbar3 = 2130837761;

        public static final int tempbar4 = 2130837762;

        public static final int tempbar5 = 2130837763;

        public static final int tempbar6 = 2130837764;

        public static final int tempbar7 = 2130837765;

        public static final int tempbar8 = 2130837766;

        public static final int tempbar9 = 2130837767;

        public static final int textfield_default = 2130837768;

        public static final int today = 2130837769;

        public static final int today2x = 2130837770;

        public static final int today_active = 2130837771;

        public static final int tog = 2130837772;

        public static final int togglerem = 2130837773;

        public static final int top_nav_withlogo = 2130837774;

        public static final int treatment_tracker_off = 2130837775;

        public static final int treatment_tracker_on = 2130837776;

        public static final int understanding_icon = 2130837777;

        public static final int utempbar0 = 2130837778;

        public static final int utempbar1 = 2130837779;

        public static final int utempbar10 = 2130837780;

        public static final int utempbar11 = 2130837781;

        public static final int utempbar12 = 2130837782;

        public static final int utempbar2 = 2130837783;

        public static final int utempbar3 = 2130837784;

        public static final int utempbar4 = 2130837785;

        public static final int utempbar5 = 2130837786;

        public static final int utempbar6 = 2130837787;

        public static final int utempbar7 = 2130837788;

        public static final int utempbar8 = 2130837789;

        public static final int utempbar9 = 2130837790;

        public static final int videos_icon = 2130837791;

        public static final int weather_divider_long = 2130837792;

        public static final int weather_divider_short = 2130837793;

        public static final int white_checkbox = 2130837794;

        public static final int wood_pencil_bkg = 2130837795;
    }

    public static final class layout {

        public static final int about_dialog = 2130903040;

        public static final int action_item = 2130903041;

        public static final int addpage1 = 2130903042;

        public static final int agreement = 2130903043;

        public static final int alerts = 2130903044;

        public static final int allergen = 2130903045;

        public static final int astin = 2130903046;

        public static final int astmain1 = 2130903047;

        public static final int call = 2130903048;

        public static final int coupon = 2130903049;

        public static final int custom_dialog = 2130903050;

        public static final int dailylogremind = 2130903051;

        public static final int detailhtml = 2130903052;

        public static final int detailhtml1 = 2130903053;

        public static final int editsetting = 2130903054;

        public static final int emailrow = 2130903055;

        public static final int filter = 2130903056;

        public static final int flower = 2130903057;

        public static final int foooter = 2130903058;

        public static final int footer1 = 2130903059;

        public static final int footer_layout = 2130903060;

        public static final int graph2 = 2130903061;

        public static final int graphs = 2130903062;

        public static final int history = 2130903063;

        public static final int locationreminder = 2130903064;

        public static final int locationrow = 2130903065;

        public static final int locationvapp = 2130903066;

        public static final int locgraph = 2130903067;

        public static final int locgraphdetails = 2130903068;

        public static final int locremind = 2130903069;

        public static final int login = 2130903070;

        public static final int main = 2130903071;

        public static final int mainhome = 2130903072;

        public static final int managedata = 2130903073;

        public static final int managelocations1 = 2130903074;

        public static final int myprofile1 = 2130903075;

        public static final int page_picker_dialog = 2130903076;

        public static final int pdfmain = 2130903077;

        public static final int presciber = 2130903078;

        public static final int profilerow = 2130903079;

        public static final int quickaction = 2130903080;

        public static final int refillreminder = 2130903081;

        public static final int register = 2130903082;

        public static final int reminders = 2130903083;

        public static final int remindertreatment = 2130903084;

        public static final int reset = 2130903085;

        public static final int setting = 2130903086;

        public static final int simplelayout = 2130903087;

        public static final int smallmanagelocations = 2130903088;

        public static final int symdetail = 2130903089;

        public static final int symlog = 2130903090;

        public static final int symptomrow = 2130903091;

        public static final int test = 2130903092;

        public static final int textview = 2130903093;

        public static final int textview1 = 2130903094;

        public static final int textview2 = 2130903095;

        public static final int today = 2130903096;

        public static final int todayrow = 2130903097;

        public static final int todayrow1 = 2130903098;

        public static final int treatmentreminder = 2130903099;

        public static final int treatmentrow = 2130903100;

        public static final int upmanagelocation = 2130903101;

        public static final int weekweather = 2130903102;

        public static final int widget = 2130903103;

        public static final int wweatherrow = 2130903104;
    }

    public static final class string {

        public static final int Farhneit = 2131099664;

        public static final int about = 2131099651;

        public static final int addtrigger = 2131099659;

        public static final int app_name = 2131099648;

        public static final int auto = 2131099650;

        public static final int dailylogpage1textview = 2131099656;

        public static final int delete = 2131099655;

        public static final int forgot = 2131099658;

        public static final int hello = 2131099652;

        public static final int mytrrigerstitle = 2131099654;

        public static final int ok = 2131099663;

        public static final int open_helper_classname = 2131099660;

        public static final int page_picker_title = 2131099649;

        public static final int pdf_no_app_available = 2131099661;

        public static final int pdf_no_file_downloaded = 2131099662;

        public static final int question = 2131099657;

        public static final int welcome = 2131099653;
    }

    public static final class id {

        public static final int Agree = 2131361812;

        public static final int AgreeCheckbox = 2131361806;

        public static final int Astepro = 2131362026;

        public static final int Button1 = 2131361797;

        public static final int Button2 = 2131361986;

        public static final int Cancel = 2131361811;

        public static final int CurrentLocationNo = 2131361864;

        public static final int CurrentLocationYes = 2131361863;

        public static final int ImageView1 = 2131361860;

        public static final int LinearLayout1 = 2131361815;

        public static final int MenuView1 = 2131361829;

        public static final int MyProfile = 2131362027;

        public static final int PDFview = 2131361940;

        public static final int RelativeLayout1 = 2131361830;

        public static final int RelativeLayout3 = 2131361924;

        public static final int ScrollView1 = 2131361818;

        public static final int Spinner1 = 2131361876;

        public static final int TextView01 = 2131361990;

        public static final int TextView1 = 2131361886;

        public static final int ToggleButton1 = 2131361989;

        public static final int addeditText = 2131361796;

        public static final int addheader = 2131361795;

        public static final int addlocation = 2131361909;

        public static final int agree1 = 2131361813;

        public static final int allergyindex = 2131361905;

        public static final int answer = 2131361963;

        public static final int arrow_down = 2131361954;

        public static final int arrow_up = 2131361950;

        public static final int button1 = 2131361831;

        public static final int button2 = 2131361798;

        public static final int button3 = 2131361832;

        public static final int button4 = 2131361833;

        public static final int button5 = 2131361834;

        public static final int button6 = 2131361935;

        public static final int button7 = 2131361934;

        public static final int buttonadd = 2131362014;

        public static final int buttoncancel = 2131361964;

        public static final int buttoncloseremind = 2131361865;

        public static final int buttondailylogrem = 2131361866;

        public static final int buttonedit = 2131361817;

        public static final int buttoneditcancel = 2131361871;

        public static final int buttoneditdone = 2131361870;

        public static final int buttoneditpresciber = 2131361947;

        public static final int buttonsave = 2131361965;

        public static final int cancellogin = 2131361921;

        public static final int checkBox1 = 2131361807;

        public static final int checkBox2 = 2131361883;

        public static final int checkBox3 = 2131361884;

        public static final int checkBox4 = 2131361885;

        public static final int checkBox6 = 2131361891;

        public static final int checkBox7 = 2131361892;

        public static final int checkBox8 = 2131361893;

        public static final int checkBox9 = 2131361894;

        public static final int checkBoxlogin = 2131361808;

        public static final int cleardbutton = 2131361930;

        public static final int confirmpassword = 2131361960;

        public static final int cuurenttemp = 2131362015;

        public static final int dailylogcancel = 2131361991;

        public static final int dailylognext = 2131361992;

        public static final int dateDisplay = 2131361993;

        public static final int deletelocation = 2131361907;

        public static final int editTexeditusername = 2131361872;

        public static final int editText1 = 2131361887;

        public static final int editText2 = 2131361888;

        public static final int editText3 = 2131361881;

        public static final int editTexteditemail = 2131361874;

        public static final int editTexteditsecurityanswer = 2131361878;

        public static final int editTextpassword = 2131361873;

        public static final int editlocation = 2131361908;

        public static final int editsetting = 2131361973;

        public static final int email = 2131361957;

        public static final int emptyview = 2131362001;

        public static final int exportdbtosdbutton = 2131361928;

        public static final int footer = 2131361953;

        public static final int footerbutton = 2131361900;

        public static final int footerlat = 2131361835;

        public static final int footerlayout = 2131361899;

        public static final int footertextView = 2131361901;

        public static final int forecast = 2131362023;

        public static final int forgotnameorpass = 2131361920;

        public static final int go_page = 2131361944;

        public static final int header2 = 2131361949;

        public static final int history = 2131362025;

        public static final int icon = 2131361792;

        public static final int image = 2131361862;

        public static final int imageButton1 = 2131361799;

        public static final int imageView1 = 2131361838;

        public static final int imageView10 = 2131361845;

        public static final int imageView11 = 2131361846;

        public static final int imageView12 = 2131361848;

        public static final int imageView14 = 2131361849;

        public static final int imageView15 = 2131361851;

        public static final int imageView2 = 2131361836;

        public static final int imageView3 = 2131361837;

        public static final int imageView4 = 2131361839;

        public static final int imageView5 = 2131361840;

        public static final int imageView6 = 2131361841;

        public static final int imageView7 = 2131361842;

        public static final int imageView8 = 2131361843;

        public static final int imageView9 = 2131361844;

        public static final int imageViewChemoProHeader = 2131361987;

        public static final int importdbfromsdbutton = 2131361929;

        public static final int invalidlogin = 2131361923;

        public static final int itemCheckBox = 2131362002;

        public static final int layout3 = 2131361967;

        public static final int layout_root = 2131361861;

        public static final int linearLayout1 = 2131361802;

        public static final int linearLayout2 = 2131361898;

        public static final int linearLayout3 = 2131362018;

        public static final int listView1 = 2131361824;

        public static final int listView2 = 2131361827;

        public static final int listView3 = 2131361995;

        public static final int listView4 = 2131361996;

        public static final int listViewpresciber = 2131361948;

        public static final int listmanage = 2131361933;

        public static final int locationlistview = 2131361910;

        public static final int locationnamename = 2131361904;

        public static final int main = 2131361800;

        public static final int main1 = 2131361895;

        public static final int mainLayout1 = 2131362011;

        public static final int mainLayout2 = 2131362012;

        public static final int mainLayouthtml = 2131361867;

        public static final int managelocadd = 2131361931;

        public static final int managelocations = 2131361925;

        public static final int managelocedit = 2131361932;

        public static final int menubutton = 2131361926;

        public static final int namepresciber = 2131361854;

        public static final int new_game = 2131362024;

        public static final int next_page = 2131361946;

        public static final int page_number_view = 2131361942;

        public static final int page_picker_message = 2131361937;

        public static final int page_picker_minus = 2131361936;

        public static final int page_picker_plus = 2131361938;

        public static final int page_picker_seeker = 2131361939;

        public static final int passvalidation = 2131361959;

        public static final int password = 2131361958;

        public static final int passwordlogin = 2131361919;

        public static final int pollen = 2131361906;

        public static final int prescibercall = 2131361855;

        public static final int presciberemail = 2131361856;

        public static final int prescibername = 2131361853;

        public static final int prev_page = 2131361945;

        public static final int progressBar1 = 2131361814;

        public static final int progressBarWebPageLoading = 2131361868;

        public static final int que = 2131361969;

        public static final int radioButtonSevere = 2131361999;

        public static final int radioButtonmild = 2131361997;

        public static final int radioButtonmoderate = 2131361998;

        public static final int radioGroup1 = 2131361994;

        public static final int relative = 2131361902;

        public static final int relativeLayout1 = 2131361816;

        public static final int relativeLayout2 = 2131361794;

        public static final int relativeLayout3 = 2131361880;

        public static final int relativeLayout4 = 2131361889;

        public static final int relativeLayout5 = 2131361890;

        public static final int relativelayout12 = 2131362003;

        public static final int relativelayout2 = 2131361966;

        public static final int rememberme = 2131361961;

        public static final int resertcancel = 2131361971;

        public static final int resetans = 2131361970;

        public static final int resetsubmiit = 2131361972;

        public static final int rllll111 = 2131361852;

        public static final int scroll = 2131361951;

        public static final int scroll1 = 2131361896;

        public static final int scrollView1 = 2131361801;

        public static final int scrollmain = 2131361882;

        public static final int settingcurrentlocation = 2131361983;

        public static final int settingemail = 2131361978;

        public static final int settingpassword = 2131361976;

        public static final int settingque = 2131361981;

        public static final int settingremember = 2131361979;

        public static final int settingusername = 2131361975;

        public static final int spinner1 = 2131361962;

        public static final int spinner2 = 2131361968;

        public static final int spinnereditsecurityquestion = 2131361877;

        public static final int submain = 2131361804;

        public static final int submitlogin = 2131361922;

        public static final int tableLayout1 = 2131362004;

        public static final int tableRow1 = 2131361810;

        public static final int tableRow2 = 2131361911;

        public static final int tableRow3 = 2131361912;

        public static final int tableRow4 = 2131361913;

        public static final int tableRow5 = 2131361914;

        public static final int tableRow6 = 2131361956;

        public static final int textView1 = 2131361805;

        public static final int textView10 = 2131361858;

        public static final int textView11 = 2131361859;

        public static final int textView12 = 2131361903;

        public static final int textView13 = 2131361915;

        public static final int textView14 = 2131361916;

        public static final int textView15 = 2131361917;

        public static final int textView16 = 2131361988;

        public static final int textView17 = 2131362008;

        public static final int textView18 = 2131362009;

        public static final int textView19 = 2131362017;

        public static final int textView2 = 2131361809;

        public static final int textView20 = 2131362016;

        public static final int textView21 = 2131362005;

        public static final int textView22 = 2131362006;

        public static final int textView23 = 2131362007;

        public static final int textView24 = 2131362010;

        public static final int textView3 = 2131361819;

        public static final int textView4 = 2131361821;

        public static final int textView5 = 2131361825;

        public static final int textView6 = 2131361828;

        public static final int textView7 = 2131361847;

        public static final int textView8 = 2131361850;

        public static final int textView9 = 2131361857;

        public static final int textViewzipcode = 2131362013;

        public static final int title = 2131361793;

        public static final int todayname = 2131362000;

        public static final int toggleButton1 = 2131361822;

        public static final int toggleButtoncurrentlocation = 2131361879;

        public static final int toggleButtonrememberme = 2131361875;

        public static final int top_bar = 2131361941;

        public static final int tracks = 2131361952;

        public static final int username = 2131361955;

        public static final int usernamelogin = 2131361918;

        public static final int view1 = 2131361823;

        public static final int view2 = 2131361977;

        public static final int view3 = 2131361826;

        public static final int view4 = 2131361980;

        public static final int view5 = 2131361982;

        public static final int view6 = 2131361984;

        public static final int view7 = 2131361985;

        public static final int view8 = 2131361974;

        public static final int viewflow = 2131361927;

        public static final int viewimage = 2131361820;

        public static final int webView1 = 2131361897;

        public static final int webView2 = 2131361803;

        public static final int webview = 2131361869;

        public static final int wweathercondition = 2131362021;

        public static final int wweatherdates = 2131362019;

        public static final int wweatherindex = 2131362022;

        public static final int wweathertemperature = 2131362020;

        public static final int zoom = 2131361943;
    }

    public static final class anim {

        public static final int grow_from_bottom = 2130968576;

        public static final int grow_from_bottomleft_to_topright = 2130968577;

        public static final int grow_from_bottomright_to_topleft = 2130968578;

        public static final int grow_from_top = 2130968579;

        public static final int grow_from_topleft_to_bottomright = 2130968580;

        public static final int grow_from_topright_to_bottomleft = 2130968581;

        public static final int rail = 2130968582;

        public static final int rotate = 2130968583;

        public static final int shrink_from_bottom = 2130968584;

        public static final int shrink_from_bottomleft_to_topright = 2130968585;

        public static final int shrink_from_bottomright_to_topleft = 2130968586;

        public static final int shrink_from_top = 2130968587;

        public static final int shrink_from_topleft_to_bottomright = 2130968588;

        public static final int shrink_from_topright_to_bottomleft = 2130968589;
    }

    public static final class array {

        public static final int day = 2131034115;

        public static final int inactivetime = 2131034116;

        public static final int questions = 2131034113;

        public static final int repeat = 2131034114;

        public static final int zoom_factor = 2131034112;
    }

    public static final class menu {

        public static final int meda_menu = 2131296256;
    }

    public static final class style {

        public static final int Animations = 2131230720;

        public static final int Animations_PopDownMenu = 2131230721;

        public static final int Animations_PopDownMenu_Center = 2131230724;

        public static final int Animations_PopDownMenu_Left = 2131230722;

        public static final int Animations_PopDownMenu_Right = 2131230723;

        public static final int Animations_PopUpMenu = 2131230725;

        public static final int Animations_PopUpMenu_Center = 2131230728;

        public static final int Animations_PopUpMenu_Left = 2131230726;

        public static final int Animations_PopUpMenu_Right = 2131230727;

        public static final int Dialog = 2131230729;
    }

    public static final class styleable {

        public static final int CircleFlowIndicator_fillColor = 0;

        public static final int CircleFlowIndicator_radius = 2;

        public static final int CircleFlowIndicator_strokeColor = 1;

        public static final int[] CircleFlowIndicator = {
                2130771969, 2130771970, 2130771971
        };

        public static final int TitleFlowIndicator_footerColor = 5;

        public static final int TitleFlowIndicator_footerLineHeight = 4;

        public static final int TitleFlowIndicator_footerTriangleHeight = 6;

        public static final int TitleFlowIndicator_selectedColor = 1;

        public static final int TitleFlowIndicator_textColor = 2;

        public static final int TitleFlowIndicator_textSize = 3;

        public static final int TitleFlowIndicator_titlePadding = 0;

        public static final int[] TitleFlowIndicator = {
                2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978
        };

        public static final int ViewFlow_sidebuffer = 0;

        public static final int[] ViewFlow = {
                2130771968
        };
    }
}
