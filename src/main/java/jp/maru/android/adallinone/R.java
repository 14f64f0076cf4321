package jp.maru.android.adallinone;

public final class R {
    public static final class attr {
        /** <p>Must be a <code>com.google.android.gms.ads.AdSize</code> value.
<p>This is a private symbol.
         */
        public static final int adSize=0x7f010000;
        /** <p>Must be a string value, using '\;' to separate the values.
<p>This is a private symbol.
         */
        public static final int adSizes=0x7f010001;
        /** <p>Must be a string value.
<p>This is a private symbol.
         */
        public static final int adUnitId=0x7f010002;
        /** <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>standard</code></td><td>0</td><td>A standard-sized button, approximately 30dp high, containing a large Google+ icon and the "Sign in" text</td></tr>
<tr><td><code>wide</code></td><td>1</td><td>A wide-format version of the standard button</td></tr>
<tr><td><code>icon_only</code></td><td>2</td><td>A square-format button containing just the Google+ icon</td></tr>
<tr><td><code>auto</code></td><td>3</td><td>A button that automatically sizes itself to best fit the available space</td></tr>
</table>
<p>This corresponds to the global attribute
        resource symbol <code>buttonSize</code>.
         */
        public static final int buttonSize=0x7f010003;
        /**  <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>light</code></td><td>0</td><td></td></tr>
<tr><td><code>dark</code></td><td>1</td><td></td></tr>
</table>
<p>This corresponds to the global attribute
        resource symbol <code>colorScheme</code>.
         */
        public static final int colorScheme=0x7f010004;
        /** <p>May be a string value, such as "<code>sample_string</code>".
<p>This corresponds to the global attribute
        resource symbol <code>scopeUris</code>.
         */
        public static final int scopeUris=0x7f010005;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
<p>This corresponds to the global attribute
        resource symbol <code>imageAspectRatioAdjust</code>.
         */
        public static final int imageAspectRatioAdjust=0x7f010006;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
<p>This corresponds to the global attribute
        resource symbol <code>imageAspectRatio</code>.
         */
        public static final int imageAspectRatio=0x7f010007;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>circleCrop</code>.
         */
        public static final int circleCrop=0x7f010008;
        /**  <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>none</code></td><td>0</td><td></td></tr>
<tr><td><code>normal</code></td><td>1</td><td></td></tr>
<tr><td><code>satellite</code></td><td>2</td><td></td></tr>
<tr><td><code>terrain</code></td><td>3</td><td></td></tr>
<tr><td><code>hybrid</code></td><td>4</td><td></td></tr>
</table>
<p>This corresponds to the global attribute
        resource symbol <code>mapType</code>.
         */
        public static final int mapType=0x7f010009;
        /**  <p>May be a float value, such as "<code>1.2</code>".
<p>This corresponds to the global attribute
        resource symbol <code>cameraBearing</code>.
         */
        public static final int cameraBearing=0x7f01000a;
        /**  <p>May be a float value, such as "<code>1.2</code>".
<p>This corresponds to the global attribute
        resource symbol <code>cameraTargetLat</code>.
         */
        public static final int cameraTargetLat=0x7f01000b;
        /** <p>May be a float value, such as "<code>1.2</code>".
<p>This corresponds to the global attribute
        resource symbol <code>cameraTargetLng</code>.
         */
        public static final int cameraTargetLng=0x7f01000c;
        /** <p>May be a float value, such as "<code>1.2</code>".
<p>This corresponds to the global attribute
        resource symbol <code>cameraTilt</code>.
         */
        public static final int cameraTilt=0x7f01000d;
        /** <p>May be a float value, such as "<code>1.2</code>".
<p>This corresponds to the global attribute
        resource symbol <code>cameraZoom</code>.
         */
        public static final int cameraZoom=0x7f01000e;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>liteMode</code>.
         */
        public static final int liteMode=0x7f01000f;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>uiCompass</code>.
         */
        public static final int uiCompass=0x7f010010;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>uiRotateGestures</code>.
         */
        public static final int uiRotateGestures=0x7f010011;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>uiScrollGestures</code>.
         */
        public static final int uiScrollGestures=0x7f010012;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>uiTiltGestures</code>.
         */
        public static final int uiTiltGestures=0x7f010013;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>uiZoomControls</code>.
         */
        public static final int uiZoomControls=0x7f010014;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>uiZoomGestures</code>.
         */
        public static final int uiZoomGestures=0x7f010015;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>useViewLifecycle</code>.
         */
        public static final int useViewLifecycle=0x7f010016;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>zOrderOnTop</code>.
         */
        public static final int zOrderOnTop=0x7f010017;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>uiMapToolbar</code>.
         */
        public static final int uiMapToolbar=0x7f010018;
        /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This corresponds to the global attribute
        resource symbol <code>ambientEnabled</code>.
         */
        public static final int ambientEnabled=0x7f010019;
        /** <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>holo_dark</code></td><td>0</td><td></td></tr>
<tr><td><code>holo_light</code></td><td>1</td><td></td></tr>
</table>
<p>This is a private symbol.
         */
        public static final int appTheme=0x7f01001a;
        /**  <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>test</code></td><td>0</td><td></td></tr>
<tr><td><code>sandbox</code></td><td>1</td><td></td></tr>
<tr><td><code>production</code></td><td>2</td><td></td></tr>
<tr><td><code>strict_sandbox</code></td><td>3</td><td></td></tr>
</table>
<p>This is a private symbol.
         */
        public static final int environment=0x7f01001b;
        /**  <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>buy_button</code></td><td>1</td><td></td></tr>
</table>
<p>This is a private symbol.
         */
        public static final int fragmentStyle=0x7f01001c;
        /**  <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>selectionDetails</code></td><td>1</td><td></td></tr>
<tr><td><code>buyButton</code></td><td>2</td><td></td></tr>
</table>
<p>This is a private symbol.
         */
        public static final int fragmentMode=0x7f01001d;
        /** <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
in (inches), mm (millimeters).
<p>This is a private symbol.
         */
        public static final int buyButtonHeight=0x7f01001e;
        /** <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
in (inches), mm (millimeters).
<p>This is a private symbol.
         */
        public static final int buyButtonWidth=0x7f01001f;
        /**  <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>book_now</code></td><td>1</td><td></td></tr>
<tr><td><code>buy_now</code></td><td>2</td><td></td></tr>
<tr><td><code>buy_with</code></td><td>3</td><td></td></tr>
<tr><td><code>buy_with_google</code></td><td>4</td><td></td></tr>
<tr><td><code>donate_with</code></td><td>5</td><td></td></tr>
<tr><td><code>donate_with_google</code></td><td>6</td><td></td></tr>
</table>
<p>This is a private symbol.
         */
        public static final int buyButtonText=0x7f010020;
        /**  <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>classic</code></td><td>1</td><td></td></tr>
<tr><td><code>grayscale</code></td><td>2</td><td></td></tr>
<tr><td><code>monochrome</code></td><td>3</td><td></td></tr>
</table>
<p>This is a private symbol.
         */
        public static final int buyButtonAppearance=0x7f010021;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
<p>This is a private symbol.
         */
        public static final int maskedWalletDetailsTextAppearance=0x7f010022;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
<p>This is a private symbol.
         */
        public static final int maskedWalletDetailsHeaderTextAppearance=0x7f010023;
        /** <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
<p>This is a private symbol.
         */
        public static final int maskedWalletDetailsBackground=0x7f010024;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
<p>This is a private symbol.
         */
        public static final int maskedWalletDetailsButtonTextAppearance=0x7f010025;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
<p>This is a private symbol.
         */
        public static final int maskedWalletDetailsButtonBackground=0x7f010026;
        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
<p>This is a private symbol.
         */
        public static final int maskedWalletDetailsLogoTextColor=0x7f010027;
        /** <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>none</code></td><td>1</td><td></td></tr>
<tr><td><code>google_wallet</code></td><td>2</td><td></td></tr>
<tr><td><code>android_pay</code></td><td>3</td><td></td></tr>
</table>
<p>This is a private symbol.
         */
        public static final int maskedWalletDetailsLogoImageType=0x7f010028;
        /** <p>This is a private symbol.
         */
        public static final int windowTransitionStyle=0x7f010029;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f070008;
        public static final int common_google_signin_btn_text_dark=0x7f070028;
        public static final int common_google_signin_btn_text_dark_default=0x7f070009;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f07000b;
        public static final int common_google_signin_btn_text_dark_focused=0x7f07000c;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f07000a;
        public static final int common_google_signin_btn_text_light=0x7f070029;
        public static final int common_google_signin_btn_text_light_default=0x7f07000d;
        public static final int common_google_signin_btn_text_light_disabled=0x7f07000f;
        public static final int common_google_signin_btn_text_light_focused=0x7f070010;
        public static final int common_google_signin_btn_text_light_pressed=0x7f07000e;
        public static final int common_plus_signin_btn_text_dark=0x7f07002a;
        public static final int common_plus_signin_btn_text_dark_default=0x7f070000;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f070002;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f070003;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f070001;
        public static final int common_plus_signin_btn_text_light=0x7f07002b;
        public static final int common_plus_signin_btn_text_light_default=0x7f070004;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f070006;
        public static final int common_plus_signin_btn_text_light_focused=0x7f070007;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f070005;
        public static final int place_autocomplete_prediction_primary_text=0x7f070013;
        public static final int place_autocomplete_prediction_primary_text_highlight=0x7f070014;
        public static final int place_autocomplete_prediction_secondary_text=0x7f070015;
        public static final int place_autocomplete_search_hint=0x7f070012;
        public static final int place_autocomplete_search_text=0x7f070011;
        public static final int place_autocomplete_separator=0x7f070016;
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f07001c;
        public static final int wallet_bright_foreground_holo_dark=0x7f070017;
        public static final int wallet_bright_foreground_holo_light=0x7f07001d;
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f070019;
        public static final int wallet_dim_foreground_holo_dark=0x7f070018;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f07001b;
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f07001a;
        public static final int wallet_highlighted_text_holo_dark=0x7f070021;
        public static final int wallet_highlighted_text_holo_light=0x7f070020;
        public static final int wallet_hint_foreground_holo_dark=0x7f07001f;
        public static final int wallet_hint_foreground_holo_light=0x7f07001e;
        public static final int wallet_holo_blue_light=0x7f070022;
        public static final int wallet_link_text_light=0x7f070023;
        public static final int wallet_primary_text_holo_light=0x7f07002c;
        public static final int wallet_secondary_text_holo_dark=0x7f07002d;
    }
    public static final class dimen {
        public static final int place_autocomplete_button_padding=0x7f090000;
        public static final int place_autocomplete_powered_by_google_height=0x7f090008;
        public static final int place_autocomplete_powered_by_google_start=0x7f090009;
        public static final int place_autocomplete_prediction_height=0x7f090003;
        public static final int place_autocomplete_prediction_horizontal_margin=0x7f090004;
        public static final int place_autocomplete_prediction_primary_text=0x7f090005;
        public static final int place_autocomplete_prediction_secondary_text=0x7f090006;
        public static final int place_autocomplete_progress_horizontal_margin=0x7f090002;
        public static final int place_autocomplete_progress_size=0x7f090001;
        public static final int place_autocomplete_separator_start=0x7f090007;
    }
    public static final class drawable {
        public static final int cast_ic_notification_0=0x7f020000;
        public static final int cast_ic_notification_1=0x7f020001;
        public static final int cast_ic_notification_2=0x7f020002;
        public static final int cast_ic_notification_connecting=0x7f020003;
        public static final int cast_ic_notification_on=0x7f020004;
        public static final int common_full_open_on_phone=0x7f020005;
        public static final int common_google_signin_btn_icon_dark=0x7f020006;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f020007;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020008;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020009;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f02000a;
        public static final int common_google_signin_btn_icon_light=0x7f02000b;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f02000c;
        public static final int common_google_signin_btn_icon_light_focused=0x7f02000d;
        public static final int common_google_signin_btn_icon_light_normal=0x7f02000e;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f02000f;
        public static final int common_google_signin_btn_text_dark=0x7f020010;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f020011;
        public static final int common_google_signin_btn_text_dark_focused=0x7f020012;
        public static final int common_google_signin_btn_text_dark_normal=0x7f020013;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f020014;
        public static final int common_google_signin_btn_text_light=0x7f020015;
        public static final int common_google_signin_btn_text_light_disabled=0x7f020016;
        public static final int common_google_signin_btn_text_light_focused=0x7f020017;
        public static final int common_google_signin_btn_text_light_normal=0x7f020018;
        public static final int common_google_signin_btn_text_light_pressed=0x7f020019;
        public static final int common_ic_googleplayservices=0x7f02001a;
        public static final int common_plus_signin_btn_icon_dark=0x7f02001b;
        public static final int common_plus_signin_btn_icon_dark_disabled=0x7f02001c;
        public static final int common_plus_signin_btn_icon_dark_focused=0x7f02001d;
        public static final int common_plus_signin_btn_icon_dark_normal=0x7f02001e;
        public static final int common_plus_signin_btn_icon_dark_pressed=0x7f02001f;
        public static final int common_plus_signin_btn_icon_light=0x7f020020;
        public static final int common_plus_signin_btn_icon_light_disabled=0x7f020021;
        public static final int common_plus_signin_btn_icon_light_focused=0x7f020022;
        public static final int common_plus_signin_btn_icon_light_normal=0x7f020023;
        public static final int common_plus_signin_btn_icon_light_pressed=0x7f020024;
        public static final int common_plus_signin_btn_text_dark=0x7f020025;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f020026;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f020027;
        public static final int common_plus_signin_btn_text_dark_normal=0x7f020028;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f020029;
        public static final int common_plus_signin_btn_text_light=0x7f02002a;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f02002b;
        public static final int common_plus_signin_btn_text_light_focused=0x7f02002c;
        public static final int common_plus_signin_btn_text_light_normal=0x7f02002d;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f02002e;
        public static final int gamefeat=0x7f02002f;
        public static final int ic_plusone_medium_off_client=0x7f020030;
        public static final int ic_plusone_small_off_client=0x7f020031;
        public static final int ic_plusone_standard_off_client=0x7f020032;
        public static final int ic_plusone_tall_off_client=0x7f020033;
        public static final int mrd_asta_wall_bg=0x7f020035;
        public static final int mrd_asta_wall_bgx=0x7f020036;
        public static final int mrd_asta_wall_highlight=0x7f020037;
        public static final int mrd_asta_wall_icon_attention=0x7f020038;
        public static final int mrd_asta_wall_icon_back=0x7f020039;
        public static final int mrd_asta_wall_icon_backx=0x7f02003a;
        public static final int mrd_asta_wall_icon_recommend=0x7f02003b;
        public static final int mrd_asta_wall_text_title=0x7f02003c;
        public static final int places_ic_clear=0x7f02003d;
        public static final int places_ic_search=0x7f02003e;
        public static final int powered_by_google_dark=0x7f02003f;
        public static final int powered_by_google_light=0x7f020040;
    }
    public static final class id {
        public static final int adjust_height=0x7f080007;
        public static final int adjust_width=0x7f080008;
        public static final int android_pay=0x7f080028;
        public static final int android_pay_dark=0x7f08001f;
        public static final int android_pay_light=0x7f080020;
        public static final int android_pay_light_with_border=0x7f080021;
        public static final int auto=0x7f080004;
        public static final int book_now=0x7f080018;
        public static final int buyButton=0x7f080014;
        public static final int buy_now=0x7f080019;
        public static final int buy_with=0x7f08001a;
        public static final int buy_with_google=0x7f08001b;
        public static final int cast_notification_id=0x7f080000;
        public static final int classic=0x7f080022;
        public static final int dark=0x7f080005;
        public static final int donate_with=0x7f08001c;
        public static final int donate_with_google=0x7f08001d;
        public static final int google_wallet_classic=0x7f080023;
        public static final int google_wallet_grayscale=0x7f080024;
        public static final int google_wallet_monochrome=0x7f080025;
        public static final int grayscale=0x7f080026;
        public static final int holo_dark=0x7f08000e;
        public static final int holo_light=0x7f08000f;
        public static final int hybrid=0x7f08000a;
        public static final int icon_only=0x7f080001;
        public static final int light=0x7f080006;
        public static final int logo_only=0x7f08001e;
        public static final int match_parent=0x7f080016;
        public static final int monochrome=0x7f080027;
        public static final int mrd_asta_wall_icon1=0x7f08002f;
        public static final int mrd_asta_wall_icon10=0x7f080038;
        public static final int mrd_asta_wall_icon11=0x7f080039;
        public static final int mrd_asta_wall_icon12=0x7f08003a;
        public static final int mrd_asta_wall_icon2=0x7f080030;
        public static final int mrd_asta_wall_icon3=0x7f080031;
        public static final int mrd_asta_wall_icon4=0x7f080032;
        public static final int mrd_asta_wall_icon5=0x7f080033;
        public static final int mrd_asta_wall_icon6=0x7f080034;
        public static final int mrd_asta_wall_icon7=0x7f080035;
        public static final int mrd_asta_wall_icon8=0x7f080036;
        public static final int mrd_asta_wall_icon9=0x7f080037;
        public static final int mrd_asta_wall_loading=0x7f08003b;
        public static final int mrd_asta_wall_progressbar=0x7f08003c;
        public static final int mrd_asta_wall_title=0x7f08002e;
        public static final int none=0x7f080009;
        public static final int normal=0x7f08000b;
        public static final int place_autocomplete_clear_button=0x7f08003f;
        public static final int place_autocomplete_powered_by_google=0x7f080041;
        public static final int place_autocomplete_prediction_primary_text=0x7f080043;
        public static final int place_autocomplete_prediction_secondary_text=0x7f080044;
        public static final int place_autocomplete_progress=0x7f080042;
        public static final int place_autocomplete_search_button=0x7f08003d;
        public static final int place_autocomplete_search_input=0x7f08003e;
        public static final int place_autocomplete_separator=0x7f080040;
        public static final int production=0x7f080010;
        public static final int sandbox=0x7f080011;
        public static final int satellite=0x7f08000c;
        public static final int selectionDetails=0x7f080015;
        public static final int slide=0x7f080029;
        public static final int standard=0x7f080002;
        public static final int strict_sandbox=0x7f080012;
        public static final int terrain=0x7f08000d;
        public static final int test=0x7f080013;
        public static final int wide=0x7f080003;
        public static final int wrap_content=0x7f080017;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0a0000;
    }
    public static final class layout {
        public static final int app_icon=0x7f030001;
        public static final int mrd_asta_wall=0x7f030006;
        public static final int mrd_asta_wall_icon_large=0x7f030007;
        public static final int mrd_asta_wall_icon_medium=0x7f030008;
        public static final int mrd_asta_wall_icon_small=0x7f030009;
        public static final int mrd_asta_wall_l=0x7f03000a;
        public static final int place_autocomplete_fragment=0x7f03000b;
        public static final int place_autocomplete_item_powered_by_google=0x7f03000c;
        public static final int place_autocomplete_item_prediction=0x7f03000d;
        public static final int place_autocomplete_progress=0x7f03000e;
    }
    public static final class raw {
        /** <p>This is the Google Tag Manager container configuration file.
<p>This is a private symbol.
         */
        public static final int gtm_analytics=0x7f040000;
    }
    public static final class string {
        public static final int accept=0x7f060002;
        public static final int app_name=0x7f06002b;
        public static final int auth_google_play_services_client_facebook_display_name=0x7f060007;
        /** <p>Google Account display name
<p>This is a private symbol.
         */
        public static final int auth_google_play_services_client_google_display_name=0x7f060006;
        /**  Strings for the Cast notification UI 
         */
        public static final int cast_notification_connected_message=0x7f060025;
        public static final int cast_notification_connecting_message=0x7f060024;
        public static final int cast_notification_disconnect=0x7f060026;
        public static final int common_google_play_services_api_unavailable_text=0x7f06001d;
        /**  Notification button: Enable Google Play services. 
         */
        public static final int common_google_play_services_enable_button=0x7f06000f;
        /** <p>Progress dialog message: Enabling Google Play services.
         */
        public static final int common_google_play_services_enable_text=0x7f06000e;
        /** <p>Progress dialog title: Enabling Google Play services.
         */
        public static final int common_google_play_services_enable_title=0x7f06000d;
        /**  Notification button: Install Google Play services. 
         */
        public static final int common_google_play_services_install_button=0x7f06000c;
        /** <p>Notification message: Instructing user to install Google Play services (phone).
         */
        public static final int common_google_play_services_install_text_phone=0x7f06000a;
        /** <p>Notification message: Instructing user to install Google Play services (tablet).
         */
        public static final int common_google_play_services_install_text_tablet=0x7f06000b;
        /** <p>Notification title: Instructing user to install Google Play services.
         */
        public static final int common_google_play_services_install_title=0x7f060009;
        /** <p>The text shown in a toast upon a sign-in error if the selected account is unavailable because it is invalid
         */
        public static final int common_google_play_services_invalid_account_text=0x7f060018;
        /** <p>The title shown in a toast upon a user sign-in error if the selected account is unavailable because it is invalid
         */
        public static final int common_google_play_services_invalid_account_title=0x7f060017;
        /** <p>The text shown in a toast upon a sign-in error if a required network error occurs
         */
        public static final int common_google_play_services_network_error_text=0x7f060016;
        /** <p>The title shown in a toast upon a user sign-in error if a required network error occurs
         */
        public static final int common_google_play_services_network_error_title=0x7f060015;
        /** <p>Label of a notification displayed to the user that is required to perform some action to integrated into Google Play services.
         */
        public static final int common_google_play_services_notification_ticker=0x7f060008;
        /**  The error message for when the current user is a restricted profile. 
         */
        public static final int common_google_play_services_restricted_profile_text=0x7f060021;
        /**  The error title for when the current user is a restricted profile. 
         */
        public static final int common_google_play_services_restricted_profile_title=0x7f060020;
        /** <p>The text shown in a toast when a user cancels a sign-in error
         */
        public static final int common_google_play_services_sign_in_failed_text=0x7f06001f;
        /** <p>The title shown in a toast when the user's sign-in fails due to a recoverable error
         */
        public static final int common_google_play_services_sign_in_failed_title=0x7f06001e;
        /** <p>The text shown in a toast to indicate that Google Play Services is facing a unknown issue.
         */
        public static final int common_google_play_services_unknown_issue=0x7f060027;
        /** <p>The error message for when the device is missing support for Google Play Services.
         */
        public static final int common_google_play_services_unsupported_text=0x7f06001a;
        /** <p>The error title for when the device is missing support for Google Play Services.
         */
        public static final int common_google_play_services_unsupported_title=0x7f060019;
        /**  Notification button: Update Google Play services. 
         */
        public static final int common_google_play_services_update_button=0x7f06001b;
        /** <p>Notification message: Instructing user to update Google Play services (phone/tablet).
         */
        public static final int common_google_play_services_update_text=0x7f060011;
        /** <p>Notification title: Instructing user to update Google Play services.
         */
        public static final int common_google_play_services_update_title=0x7f060010;
        /** <p>Progress dialog message: Updating Google Play services.
         */
        public static final int common_google_play_services_updating_text=0x7f060014;
        /** <p>Progress dialog title: Updating Google Play services.
         */
        public static final int common_google_play_services_updating_title=0x7f060013;
        /** <p>Notification message: Instructing user to update Google Play services (Android Wear).
         */
        public static final int common_google_play_services_wear_update_text=0x7f060012;
        /**  Button on wearables. Tapping it prompts users to take out their phones to perform an action. 
         */
        public static final int common_open_on_phone=0x7f06001c;
        public static final int common_signin_button_text=0x7f060022;
        public static final int common_signin_button_text_long=0x7f060023;
        /**  Calendar dialog message. 
         */
        public static final int create_calendar_message=0x7f060005;
        /**  Calendar dialog title. 
         */
        public static final int create_calendar_title=0x7f060004;
        public static final int decline=0x7f060003;
        public static final int place_autocomplete_clear_button=0x7f060029;
        public static final int place_autocomplete_search_hint=0x7f060028;
        public static final int store_picture_message=0x7f060001;
        public static final int store_picture_title=0x7f060000;
        public static final int wallet_buy_button_place_holder=0x7f06002a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050007;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f050008;
        public static final int Theme_AppInvite_Preview=0x7f050002;
        /**  Styles for the invitation UI 
         */
        public static final int Theme_AppInvite_Preview_Base=0x7f050001;
        public static final int Theme_IAPTheme=0x7f050000;
        public static final int WalletFragmentDefaultButtonTextAppearance=0x7f050005;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f050004;
        public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f050003;
        public static final int WalletFragmentDefaultStyle=0x7f050006;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize jp.maru.android.adallinone:adSize}</code></td><td> Must be a <code>com.google.android.gms.ads.AdSize</code> value.</td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes jp.maru.android.adallinone:adSizes}</code></td><td> Must be a string value, using '\;' to separate the values.</td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId jp.maru.android.adallinone:adUnitId}</code></td><td> Must be a string value.</td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.


          <p>Must be a <code>com.google.android.gms.ads.AdSize</code> value.
          <p>This is a private symbol.
          @attr name jp.maru.android.adallinone:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.


          <p>Must be a string value, using '\;' to separate the values.
          <p>This is a private symbol.
          @attr name jp.maru.android.adallinone:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.


          <p>Must be a string value.
          <p>This is a private symbol.
          @attr name jp.maru.android.adallinone:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * Attributes that can be used with a CustomWalletTheme.
         * <p>This is a private symbol.
         */
        public static final int[] CustomWalletTheme = {
            0x7f010029
        };
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#windowTransitionStyle}
          attribute's value can be found in the {@link #CustomWalletTheme} array.

          @attr name jp.maru.android.adallinone:windowTransitionStyle
        */
        public static final int CustomWalletTheme_windowTransitionStyle = 0;
        /**
         * Attributes that can be used with the LoadingImageView
         * (see <code>&lt;declare-styleable&gt;</code>)
         * tag.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #LoadingImageView_circleCrop com.google.android.gms:circleCrop}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingImageView_imageAspectRatio com.google.android.gms:imageAspectRatio}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.google.android.gms:imageAspectRatioAdjust}</code></td><td></td></tr>
           </table>
           @see #LoadingImageView_circleCrop
           @see #LoadingImageView_imageAspectRatio
           @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name com.google.android.gms:circleCrop
        */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".</p>

          @attr name com.google.android.gms:imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".</p>

          @attr name com.google.android.gms:imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**
         * Attributes that can be used with a MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_ambientEnabled jp.maru.android.adallinone:ambientEnabled}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing jp.maru.android.adallinone:cameraBearing}</code></td><td> May be a float value, such as "<code>1.2</code>".</td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat jp.maru.android.adallinone:cameraTargetLat}</code></td><td> May be a float value, such as "<code>1.2</code>".</td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng jp.maru.android.adallinone:cameraTargetLng}</code></td><td> May be a float value, such as "<code>1.2</code>".</td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt jp.maru.android.adallinone:cameraTilt}</code></td><td> May be a float value, such as "<code>1.2</code>".</td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom jp.maru.android.adallinone:cameraZoom}</code></td><td> May be a float value, such as "<code>1.2</code>".</td></tr>
           <tr><td><code>{@link #MapAttrs_liteMode jp.maru.android.adallinone:liteMode}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_mapType jp.maru.android.adallinone:mapType}</code></td><td> </td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass jp.maru.android.adallinone:uiCompass}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiMapToolbar jp.maru.android.adallinone:uiMapToolbar}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures jp.maru.android.adallinone:uiRotateGestures}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures jp.maru.android.adallinone:uiScrollGestures}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures jp.maru.android.adallinone:uiTiltGestures}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls jp.maru.android.adallinone:uiZoomControls}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures jp.maru.android.adallinone:uiZoomGestures}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle jp.maru.android.adallinone:useViewLifecycle}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop jp.maru.android.adallinone:zOrderOnTop}</code></td><td> May be a boolean value, such as "<code>true</code>" or
<code>false</code>.</td></tr>
           </table>
           @see #MapAttrs_ambientEnabled
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_liteMode
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiMapToolbar
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019
        };
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#ambientEnabled}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:ambientEnabled
        */
        public static final int MapAttrs_ambientEnabled = 16;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a float value, such as "<code>1.2</code>".</p>

          @attr name jp.maru.android.adallinone:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a float value, such as "<code>1.2</code>".</p>

          @attr name jp.maru.android.adallinone:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a float value, such as "<code>1.2</code>".</p>

          @attr name jp.maru.android.adallinone:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a float value, such as "<code>1.2</code>".</p>

          @attr name jp.maru.android.adallinone:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a float value, such as "<code>1.2</code>".</p>

          @attr name jp.maru.android.adallinone:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#liteMode}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:liteMode
        */
        public static final int MapAttrs_liteMode = 6;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name jp.maru.android.adallinone:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:uiCompass
        */
        public static final int MapAttrs_uiCompass = 7;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#uiMapToolbar}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:uiMapToolbar
        */
        public static final int MapAttrs_uiMapToolbar = 15;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 8;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 9;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 10;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 11;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 12;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 13;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          {@code "false"}.</p>

          @attr name jp.maru.android.adallinone:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 14;
        /**
         * Attributes that can be used with a SignInButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SignInButton_buttonSize com.google.android.gms:buttonSize}</code></td><td> </td></tr>
           <tr><td><code>{@link #SignInButton_colorScheme com.google.android.gms:colorScheme}</code></td><td> </td></tr>
           <tr><td><code>{@link #SignInButton_scopeUris com.google.android.gms:scopeUris}</code></td><td> May be a string value, such as "<code>sample_string</code>".</td></tr>
           </table>
           @see #SignInButton_buttonSize
           @see #SignInButton_colorScheme
           @see #SignInButton_scopeUris
         */
        public static final int[] SignInButton = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#buttonSize}
          attribute's value can be found in the {@link #SignInButton} array.

          @attr name com.google.android.gms:buttonSize
        */
        public static final int SignInButton_buttonSize = 0;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#colorScheme}
          attribute's value can be found in the {@link #SignInButton} array.

          @attr name com.google.android.gms:colorScheme
        */
        public static final int SignInButton_colorScheme = 1;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#scopeUris}
          attribute's value can be found in the {@link #SignInButton} array.


          <p>May be a string value, such as "<code>sample_string</code>".</p>

          @attr name com.google.android.gms:scopeUris
        */
        public static final int SignInButton_scopeUris = 2;
        /**
         * Attributes that can be used with a WalletFragmentOptions.
         * <p>This is a private symbol.
         */
        public static final int[] WalletFragmentOptions = {
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#appTheme}
          attribute's value can be found in the {@link #WalletFragmentOptions} array.

          @attr name jp.maru.android.adallinone:appTheme
        */
        public static final int WalletFragmentOptions_appTheme = 0;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#environment}
          attribute's value can be found in the {@link #WalletFragmentOptions} array.

          @attr name jp.maru.android.adallinone:environment
        */
        public static final int WalletFragmentOptions_environment = 1;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#fragmentMode}
          attribute's value can be found in the {@link #WalletFragmentOptions} array.

          @attr name jp.maru.android.adallinone:fragmentMode
        */
        public static final int WalletFragmentOptions_fragmentMode = 3;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#fragmentStyle}
          attribute's value can be found in the {@link #WalletFragmentOptions} array.

          @attr name jp.maru.android.adallinone:fragmentStyle
        */
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        /**
         * Attributes that can be used with a WalletFragmentStyle.
         * <p>This is a private symbol.
         */
        public static final int[] WalletFragmentStyle = {
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028
        };
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#buyButtonAppearance}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:buyButtonAppearance
        */
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#buyButtonHeight}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:buyButtonHeight
        */
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#buyButtonText}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:buyButtonText
        */
        public static final int WalletFragmentStyle_buyButtonText = 2;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#buyButtonWidth}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:buyButtonWidth
        */
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#maskedWalletDetailsBackground}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:maskedWalletDetailsBackground
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#maskedWalletDetailsButtonBackground}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:maskedWalletDetailsButtonBackground
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#maskedWalletDetailsButtonTextAppearance}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:maskedWalletDetailsButtonTextAppearance
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#maskedWalletDetailsHeaderTextAppearance}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:maskedWalletDetailsHeaderTextAppearance
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#maskedWalletDetailsLogoImageType}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:maskedWalletDetailsLogoImageType
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#maskedWalletDetailsLogoTextColor}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:maskedWalletDetailsLogoTextColor
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        /**
          <p>This symbol is the offset where the {@link jp.maru.android.adallinone.R.attr#maskedWalletDetailsTextAppearance}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name jp.maru.android.adallinone:maskedWalletDetailsTextAppearance
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    }
}
