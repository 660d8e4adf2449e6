package valsatec.bmitracker5;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 0x7f010000;
        public static final int keywords = 0x7f010003;
        public static final int primaryTextColor = 0x7f010001;
        public static final int refreshInterval = 0x7f010004;
        public static final int secondaryTextColor = 0x7f010002;
    }
    public static final class drawable {
        public static final int addrecord = 0x7f020000;
        public static final int backicon = 0x7f020001;
        public static final int bmicon = 0x7f020002;
        public static final int clinicianonlinewaiticon = 0x7f020003;
        public static final int cllogo = 0x7f020004;
        public static final int deleterecord = 0x7f020005;
        public static final int editrecord = 0x7f020006;
        public static final int femalefaceversion2 = 0x7f020007;
        public static final int goingdown = 0x7f020008;
        public static final int icon = 0x7f020009;
        public static final int interpretation = 0x7f02000a;
        public static final int invroundedrect = 0x7f02000b;
        public static final int malefaceversion2 = 0x7f02000c;
        public static final int preferences = 0x7f02000d;
        public static final int roundedrect = 0x7f02000e;
        public static final int ruler = 0x7f02000f;
        public static final int scales2 = 0x7f020010;
        public static final int simpleman = 0x7f020011;
    }
    public static final class id {
        public static final int AgreedAndOKButton = 0x7f070020;
        public static final int BMIInterpretationTextView = 0x7f070004;
        public static final int BMILabel = 0x7f070040;
        public static final int BMINormalRangeNumberTextView = 0x7f070006;
        public static final int BMINormalRangeTextView = 0x7f070005;
        public static final int BMIResultTextView = 0x7f070002;
        public static final int BodyTypeSpinner = 0x7f070034;
        public static final int BodyTypeTextView = 0x7f070032;
        public static final int CancelButton = 0x7f070016;
        public static final int CreateOrModifyAccountButton = 0x7f070015;
        public static final int DOBDatePicker = 0x7f070036;
        public static final int DOBTextView = 0x7f070035;
        public static final int DateTextView = 0x7f07003e;
        public static final int DateTextViewInEditWeightDialog = 0x7f07001d;
        public static final int DoCalc = 0x7f070027;
        public static final int EditWeightRelativeLayout = 0x7f07001a;
        public static final int EmailEditText = 0x7f070013;
        public static final int EmailTextView = 0x7f07003b;
        public static final int ExitButton = 0x7f070021;
        public static final int FrameAboveScroller = 0x7f070029;
        public static final int FrameBelowScroller = 0x7f070024;
        public static final int FrameLayout01 = 0x7f070001;
        public static final int GUIDTextView = 0x7f07000b;
        public static final int GalleryOfPictures = 0x7f070017;
        public static final int GenderSpinner = 0x7f070033;
        public static final int GenderTextView = 0x7f070037;
        public static final int HeightEditText = 0x7f070039;
        public static final int HeightTextView = 0x7f070038;
        public static final int HeightUnitSpinner = 0x7f07003a;
        public static final int ImageOfOption = 0x7f07002b;
        public static final int LabelMajor = 0x7f07002f;
        public static final int LabelMinor = 0x7f070030;
        public static final int LastNameEditText = 0x7f07003c;
        public static final int Logo = 0x7f070009;
        public static final int NameOfOptionTextView = 0x7f07002c;
        public static final int OKButton = 0x7f07003d;
        public static final int OKButtonToEditWeight = 0x7f07001f;
        public static final int OptionsListView = 0x7f070008;
        public static final int PasswordEditText = 0x7f070011;
        public static final int PasswordTextView = 0x7f070010;
        public static final int RelativeLayout01 = 0x7f070003;
        public static final int RelativeLayout02 = 0x7f07000d;
        public static final int RelativeLayout03 = 0x7f070023;
        public static final int ScrollView01 = 0x7f07000c;
        public static final int StatusTextView = 0x7f070014;
        public static final int StoreCheckBox = 0x7f070026;
        public static final int TableLayout01 = 0x7f070000;
        public static final int TextView01 = 0x7f07000a;
        public static final int TextView02 = 0x7f070025;
        public static final int TextView03 = 0x7f070031;
        public static final int TextView04 = 0x7f070022;
        public static final int TextView05 = 0x7f070012;
        public static final int UnitSpinner = 0x7f07001c;
        public static final int UsernameEditText = 0x7f07000f;
        public static final int UsernameTextView = 0x7f07000e;
        public static final int WeightEditText = 0x7f07001b;
        public static final int WeightLabel = 0x7f07003f;
        public static final int WeightTextView = 0x7f070019;
        public static final int myDatePicker = 0x7f07001e;
        public static final int myScroller = 0x7f070028;
        public static final int myWeightsListView = 0x7f07002d;
        public static final int myad = 0x7f07002a;
        public static final int myadBMIPresenation = 0x7f070007;
        public static final int myadInDisplayChart = 0x7f070018;
        public static final int myadInReviewForm = 0x7f07002e;
    }
    public static final class layout {
        public static final int bmidispay = 0x7f030000;
        public static final int coaccountinfoform = 0x7f030001;
        public static final int displaycharts = 0x7f030002;
        public static final int editweight = 0x7f030003;
        public static final int eulaform = 0x7f030004;
        public static final int main = 0x7f030005;
        public static final int optionsforlistview = 0x7f030006;
        public static final int reviewmyweights = 0x7f030007;
        public static final int scroller = 0x7f030008;
        public static final int splashscreen = 0x7f030009;
        public static final int userinfoform = 0x7f03000a;
        public static final int weightreviewrow = 0x7f03000b;
    }
    public static final class string {
        public static final int AdsenseHTMLCode = 0x7f060028;
        public static final int BMIDisplayFormBMIIs = 0x7f060009;
        public static final int BMIDisplayFormBack = 0x7f060008;
        public static final int BMIDisplayFormInterpration = 0x7f060007;
        public static final int ButtonTextBack = 0x7f060024;
        public static final int ButtonTextInterpretation = 0x7f060023;
        public static final int CopyrightStatement1 = 0x7f060002;
        public static final int CopyrightStatement2 = 0x7f060003;
        public static final int EULAFormAgreeToEula = 0x7f060005;
        public static final int EULAFormExit = 0x7f060006;
        public static final int KgUnits = 0x7f060020;
        public static final int KgUnits2 = 0x7f060021;
        public static final int MainFormCalculate = 0x7f06000e;
        public static final int MainFormCheckBoxText = 0x7f060027;
        public static final int MainFormHeight = 0x7f06000b;
        public static final int MainFormHintHeight = 0x7f06000d;
        public static final int MainFormHintWeight = 0x7f06000c;
        public static final int MainFormWeight = 0x7f06000a;
        public static final int MsgBMI1 = 0x7f06001d;
        public static final int MsgBMI2 = 0x7f06001f;
        public static final int MsgBMIUnits = 0x7f06001e;
        public static final int MsgNormalRangeComment = 0x7f060022;
        public static final int StringFemale = 0x7f060011;
        public static final int StringMale = 0x7f060010;
        public static final int UserInfoFormDateOfBirth = 0x7f060015;
        public static final int UserInfoFormEmail = 0x7f060018;
        public static final int UserInfoFormEmailHint = 0x7f06001a;
        public static final int UserInfoFormGUID = 0x7f060014;
        public static final int UserInfoFormGender = 0x7f060016;
        public static final int UserInfoFormHeight = 0x7f060017;
        public static final int UserInfoFormHeightHint = 0x7f06001b;
        public static final int UserInfoFormLastName = 0x7f060019;
        public static final int UserInfoFormLastNameHint = 0x7f06001c;
        public static final int UserInfoFormOptional = 0x7f060013;
        public static final int VersionStatement1 = 0x7f060004;
        public static final int app_name = 0x7f060000;
        public static final int cannot_connect_message = 0x7f06002e;
        public static final int cannot_connect_title = 0x7f06002d;
        public static final int eulaStatement = 0x7f06000f;
        public static final int menu_item_About = 0x7f060001;
        public static final int menu_item_DisplayChart = 0x7f060025;
        public static final int menu_item_ReviewData = 0x7f060026;
        public static final int menu_item_UserInfo = 0x7f060012;
        public static final int menu_item_Preferences = 0x7f060029;
        public static final int menu_item_ReviewWeightActivity_AddRecord = 0x7f06002a;
        public static final int menu_item_ReviewWeightActivity_DeleteRecord = 0x7f06002b;
        public static final int menu_item_ReviewWeightActivity_EditRecord = 0x7f06002c;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
    public static final class xml {
        public static final int prefs = 0x7f040000;
    }
}
