package com.callenix.mobile.android.inf;

/**
 * Generated resource identifiers. Do not modify.
 */
public final class R {
	public static final class styleable {
		/**
		 * Attributes that can be used with a AdsAttrs.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #AdsAttrs_adSize com.callenix.mobile.android.inf:adSize}</code></td><td></td></tr>
		 * <tr><td><code>{@link #AdsAttrs_adUnitId com.callenix.mobile.android.inf:adUnitId}</code></td><td></td></tr>
		 * </table>
		 * @see #AdsAttrs_adSize
		 * @see #AdsAttrs_adUnitId
		 */
		public static final int[] AdsAttrs = new int[] {
			0x7f010000, 0x7f010001
		};
		/**
		 * <p>This symbol is the offset where the adSize
		 * attribute's value can be found in the {@link #AdsAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:adSize
		 */
		public static final int AdsAttrs_adSize = 0;
		/**
		 * <p>This symbol is the offset where the adUnitId
		 * attribute's value can be found in the {@link #AdsAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:adUnitId
		 */
		public static final int AdsAttrs_adUnitId = 1;
		/**
		 * Attributes that can be used with a MapAttrs.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #MapAttrs_cameraBearing com.callenix.mobile.android.inf:cameraBearing}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_cameraTargetLat com.callenix.mobile.android.inf:cameraTargetLat}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_cameraTargetLng com.callenix.mobile.android.inf:cameraTargetLng}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_cameraTilt com.callenix.mobile.android.inf:cameraTilt}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_cameraZoom com.callenix.mobile.android.inf:cameraZoom}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_mapType com.callenix.mobile.android.inf:mapType}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_uiCompass com.callenix.mobile.android.inf:uiCompass}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_uiRotateGestures com.callenix.mobile.android.inf:uiRotateGestures}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_uiScrollGestures com.callenix.mobile.android.inf:uiScrollGestures}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_uiTiltGestures com.callenix.mobile.android.inf:uiTiltGestures}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_uiZoomControls com.callenix.mobile.android.inf:uiZoomControls}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_uiZoomGestures com.callenix.mobile.android.inf:uiZoomGestures}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_useViewLifecycle com.callenix.mobile.android.inf:useViewLifecycle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #MapAttrs_zOrderOnTop com.callenix.mobile.android.inf:zOrderOnTop}</code></td><td></td></tr>
		 * </table>
		 * @see #MapAttrs_cameraBearing
		 * @see #MapAttrs_cameraTargetLat
		 * @see #MapAttrs_cameraTargetLng
		 * @see #MapAttrs_cameraTilt
		 * @see #MapAttrs_cameraZoom
		 * @see #MapAttrs_mapType
		 * @see #MapAttrs_uiCompass
		 * @see #MapAttrs_uiRotateGestures
		 * @see #MapAttrs_uiScrollGestures
		 * @see #MapAttrs_uiTiltGestures
		 * @see #MapAttrs_uiZoomControls
		 * @see #MapAttrs_uiZoomGestures
		 * @see #MapAttrs_useViewLifecycle
		 * @see #MapAttrs_zOrderOnTop
		 */
		public static final int[] MapAttrs = new int[] {
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
			0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
			0x7f01000e, 0x7f01000f
		};
		/**
		 * <p>This symbol is the offset where the cameraBearing
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:cameraBearing
		 */
		public static final int MapAttrs_cameraBearing = 1;
		/**
		 * <p>This symbol is the offset where the cameraTargetLat
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:cameraTargetLat
		 */
		public static final int MapAttrs_cameraTargetLat = 2;
		/**
		 * <p>This symbol is the offset where the cameraTargetLng
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:cameraTargetLng
		 */
		public static final int MapAttrs_cameraTargetLng = 3;
		/**
		 * <p>This symbol is the offset where the cameraTilt
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:cameraTilt
		 */
		public static final int MapAttrs_cameraTilt = 4;
		/**
		 * <p>This symbol is the offset where the cameraZoom
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:cameraZoom
		 */
		public static final int MapAttrs_cameraZoom = 5;
		/**
		 * <p>This symbol is the offset where the mapType
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:mapType
		 */
		public static final int MapAttrs_mapType = 0;
		/**
		 * <p>This symbol is the offset where the uiCompass
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:uiCompass
		 */
		public static final int MapAttrs_uiCompass = 6;
		/**
		 * <p>This symbol is the offset where the uiRotateGestures
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:uiRotateGestures
		 */
		public static final int MapAttrs_uiRotateGestures = 7;
		/**
		 * <p>This symbol is the offset where the uiScrollGestures
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:uiScrollGestures
		 */
		public static final int MapAttrs_uiScrollGestures = 8;
		/**
		 * <p>This symbol is the offset where the uiTiltGestures
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:uiTiltGestures
		 */
		public static final int MapAttrs_uiTiltGestures = 9;
		/**
		 * <p>This symbol is the offset where the uiZoomControls
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:uiZoomControls
		 */
		public static final int MapAttrs_uiZoomControls = 10;
		/**
		 * <p>This symbol is the offset where the uiZoomGestures
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:uiZoomGestures
		 */
		public static final int MapAttrs_uiZoomGestures = 11;
		/**
		 * <p>This symbol is the offset where the useViewLifecycle
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:useViewLifecycle
		 */
		public static final int MapAttrs_useViewLifecycle = 12;
		/**
		 * <p>This symbol is the offset where the zOrderOnTop
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 * @attr name com.callenix.mobile.android.inf:zOrderOnTop
		 */
		public static final int MapAttrs_zOrderOnTop = 13;
		/**
		 * Attributes that can be used with a bio_amplitude_circle.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #bio_amplitude_circle_circleBackgroundColor com.callenix.mobile.android.inf:circleBackgroundColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #bio_amplitude_circle_circleColor com.callenix.mobile.android.inf:circleColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #bio_amplitude_circle_circleDither com.callenix.mobile.android.inf:circleDither}</code></td><td></td></tr>
		 * <tr><td><code>{@link #bio_amplitude_circle_circleStrokeWidth com.callenix.mobile.android.inf:circleStrokeWidth}</code></td><td></td></tr>
		 * <tr><td><code>{@link #bio_amplitude_circle_circleStyle com.callenix.mobile.android.inf:circleStyle}</code></td><td></td></tr>
		 * </table>
		 * @see #bio_amplitude_circle_circleBackgroundColor
		 * @see #bio_amplitude_circle_circleColor
		 * @see #bio_amplitude_circle_circleDither
		 * @see #bio_amplitude_circle_circleStrokeWidth
		 * @see #bio_amplitude_circle_circleStyle
		 */
		public static final int[] bio_amplitude_circle = new int[] {
			0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
			0x7f010027
		};
		/**
		 * <p>This symbol is the offset where the circleBackgroundColor
		 * attribute's value can be found in the {@link #bio_amplitude_circle} array.
		 * @attr name com.callenix.mobile.android.inf:circleBackgroundColor
		 */
		public static final int bio_amplitude_circle_circleBackgroundColor = 4;
		/**
		 * <p>This symbol is the offset where the circleColor
		 * attribute's value can be found in the {@link #bio_amplitude_circle} array.
		 * @attr name com.callenix.mobile.android.inf:circleColor
		 */
		public static final int bio_amplitude_circle_circleColor = 0;
		/**
		 * <p>This symbol is the offset where the circleDither
		 * attribute's value can be found in the {@link #bio_amplitude_circle} array.
		 * @attr name com.callenix.mobile.android.inf:circleDither
		 */
		public static final int bio_amplitude_circle_circleDither = 2;
		/**
		 * <p>This symbol is the offset where the circleStrokeWidth
		 * attribute's value can be found in the {@link #bio_amplitude_circle} array.
		 * @attr name com.callenix.mobile.android.inf:circleStrokeWidth
		 */
		public static final int bio_amplitude_circle_circleStrokeWidth = 3;
		/**
		 * <p>This symbol is the offset where the circleStyle
		 * attribute's value can be found in the {@link #bio_amplitude_circle} array.
		 * @attr name com.callenix.mobile.android.inf:circleStyle
		 */
		public static final int bio_amplitude_circle_circleStyle = 1;
		/**
		 * Attributes that can be used with a inf.USAATheme.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarBackground com.callenix.mobile.android.inf:inf_actionBarBackground}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarBackgroundStyle com.callenix.mobile.android.inf:inf_actionBarBackgroundStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarButtonStyle com.callenix.mobile.android.inf:inf_actionBarButtonStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarDropDownBackground com.callenix.mobile.android.inf:inf_actionBarDropDownBackground}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarDropDownStyle com.callenix.mobile.android.inf:inf_actionBarDropDownStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarLogoStyle com.callenix.mobile.android.inf:inf_actionBarLogoStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarSeparatorStyle com.callenix.mobile.android.inf:inf_actionBarSeparatorStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarSubTitleStyle com.callenix.mobile.android.inf:inf_actionBarSubTitleStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarTitleStyle com.callenix.mobile.android.inf:inf_actionBarTitleStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_actionBarTitleWithSubStyle com.callenix.mobile.android.inf:inf_actionBarTitleWithSubStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_genericTextStyle com.callenix.mobile.android.inf:inf_genericTextStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_myUSAAOtherTasksStyle com.callenix.mobile.android.inf:inf_myUSAAOtherTasksStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_socialMediaShareId com.callenix.mobile.android.inf:inf_socialMediaShareId}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_tabBackground com.callenix.mobile.android.inf:inf_tabBackground}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_tabBarColor com.callenix.mobile.android.inf:inf_tabBarColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_tabIndicator com.callenix.mobile.android.inf:inf_tabIndicator}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_tabStyle com.callenix.mobile.android.inf:inf_tabStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_tabWidgetStyle com.callenix.mobile.android.inf:inf_tabWidgetStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #inf_USAATheme_inf_toastStyle com.callenix.mobile.android.inf:inf_toastStyle}</code></td><td></td></tr>
		 * </table>
		 * @see #inf_USAATheme_inf_actionBarBackground
		 * @see #inf_USAATheme_inf_actionBarBackgroundStyle
		 * @see #inf_USAATheme_inf_actionBarButtonStyle
		 * @see #inf_USAATheme_inf_actionBarDropDownBackground
		 * @see #inf_USAATheme_inf_actionBarDropDownStyle
		 * @see #inf_USAATheme_inf_actionBarLogoStyle
		 * @see #inf_USAATheme_inf_actionBarSeparatorStyle
		 * @see #inf_USAATheme_inf_actionBarSubTitleStyle
		 * @see #inf_USAATheme_inf_actionBarTitleStyle
		 * @see #inf_USAATheme_inf_actionBarTitleWithSubStyle
		 * @see #inf_USAATheme_inf_genericTextStyle
		 * @see #inf_USAATheme_inf_myUSAAOtherTasksStyle
		 * @see #inf_USAATheme_inf_socialMediaShareId
		 * @see #inf_USAATheme_inf_tabBackground
		 * @see #inf_USAATheme_inf_tabBarColor
		 * @see #inf_USAATheme_inf_tabIndicator
		 * @see #inf_USAATheme_inf_tabStyle
		 * @see #inf_USAATheme_inf_tabWidgetStyle
		 * @see #inf_USAATheme_inf_toastStyle
		 */
		public static final int[] inf_USAATheme = new int[] {
			0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
			0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
			0x7f010020, 0x7f010021, 0x7f010022
		};
		/**
		 * <p>This symbol is the offset where the inf_actionBarBackground
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarBackground
		 */
		public static final int inf_USAATheme_inf_actionBarBackground = 8;
		/**
		 * <p>This symbol is the offset where the inf_actionBarBackgroundStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarBackgroundStyle
		 */
		public static final int inf_USAATheme_inf_actionBarBackgroundStyle = 0;
		/**
		 * <p>This symbol is the offset where the inf_actionBarButtonStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarButtonStyle
		 */
		public static final int inf_USAATheme_inf_actionBarButtonStyle = 3;
		/**
		 * <p>This symbol is the offset where the inf_actionBarDropDownBackground
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarDropDownBackground
		 */
		public static final int inf_USAATheme_inf_actionBarDropDownBackground = 9;
		/**
		 * <p>This symbol is the offset where the inf_actionBarDropDownStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarDropDownStyle
		 */
		public static final int inf_USAATheme_inf_actionBarDropDownStyle = 10;
		/**
		 * <p>This symbol is the offset where the inf_actionBarLogoStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarLogoStyle
		 */
		public static final int inf_USAATheme_inf_actionBarLogoStyle = 1;
		/**
		 * <p>This symbol is the offset where the inf_actionBarSeparatorStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarSeparatorStyle
		 */
		public static final int inf_USAATheme_inf_actionBarSeparatorStyle = 2;
		/**
		 * <p>This symbol is the offset where the inf_actionBarSubTitleStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarSubTitleStyle
		 */
		public static final int inf_USAATheme_inf_actionBarSubTitleStyle = 5;
		/**
		 * <p>This symbol is the offset where the inf_actionBarTitleStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarTitleStyle
		 */
		public static final int inf_USAATheme_inf_actionBarTitleStyle = 4;
		/**
		 * <p>This symbol is the offset where the inf_actionBarTitleWithSubStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_actionBarTitleWithSubStyle
		 */
		public static final int inf_USAATheme_inf_actionBarTitleWithSubStyle = 6;
		/**
		 * <p>This symbol is the offset where the inf_genericTextStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_genericTextStyle
		 */
		public static final int inf_USAATheme_inf_genericTextStyle = 17;
		/**
		 * <p>This symbol is the offset where the inf_myUSAAOtherTasksStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_myUSAAOtherTasksStyle
		 */
		public static final int inf_USAATheme_inf_myUSAAOtherTasksStyle = 7;
		/**
		 * <p>This symbol is the offset where the inf_socialMediaShareId
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_socialMediaShareId
		 */
		public static final int inf_USAATheme_inf_socialMediaShareId = 18;
		/**
		 * <p>This symbol is the offset where the inf_tabBackground
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_tabBackground
		 */
		public static final int inf_USAATheme_inf_tabBackground = 12;
		/**
		 * <p>This symbol is the offset where the inf_tabBarColor
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_tabBarColor
		 */
		public static final int inf_USAATheme_inf_tabBarColor = 13;
		/**
		 * <p>This symbol is the offset where the inf_tabIndicator
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_tabIndicator
		 */
		public static final int inf_USAATheme_inf_tabIndicator = 11;
		/**
		 * <p>This symbol is the offset where the inf_tabStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_tabStyle
		 */
		public static final int inf_USAATheme_inf_tabStyle = 15;
		/**
		 * <p>This symbol is the offset where the inf_tabWidgetStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_tabWidgetStyle
		 */
		public static final int inf_USAATheme_inf_tabWidgetStyle = 16;
		/**
		 * <p>This symbol is the offset where the inf_toastStyle
		 * attribute's value can be found in the {@link #inf_USAATheme} array.
		 * @attr name com.callenix.mobile.android.inf:inf_toastStyle
		 */
		public static final int inf_USAATheme_inf_toastStyle = 14;
		/**
		 * Attributes that can be used with a progress_wheel.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #progress_wheel_barColor com.callenix.mobile.android.inf:barColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_barLength com.callenix.mobile.android.inf:barLength}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_barWidth com.callenix.mobile.android.inf:barWidth}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_contourColor com.callenix.mobile.android.inf:contourColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_contourSize com.callenix.mobile.android.inf:contourSize}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_delayMillis com.callenix.mobile.android.inf:delayMillis}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_radius com.callenix.mobile.android.inf:radius}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_rimColor com.callenix.mobile.android.inf:rimColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_rimWidth com.callenix.mobile.android.inf:rimWidth}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_spinSpeed com.callenix.mobile.android.inf:spinSpeed}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_text com.callenix.mobile.android.inf:text}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_textColor com.callenix.mobile.android.inf:textColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_textSize com.callenix.mobile.android.inf:textSize}</code></td><td></td></tr>
		 * <tr><td><code>{@link #progress_wheel_wheelCircleColor com.callenix.mobile.android.inf:wheelCircleColor}</code></td><td></td></tr>
		 * </table>
		 * @see #progress_wheel_barColor
		 * @see #progress_wheel_barLength
		 * @see #progress_wheel_barWidth
		 * @see #progress_wheel_contourColor
		 * @see #progress_wheel_contourSize
		 * @see #progress_wheel_delayMillis
		 * @see #progress_wheel_radius
		 * @see #progress_wheel_rimColor
		 * @see #progress_wheel_rimWidth
		 * @see #progress_wheel_spinSpeed
		 * @see #progress_wheel_text
		 * @see #progress_wheel_textColor
		 * @see #progress_wheel_textSize
		 * @see #progress_wheel_wheelCircleColor
		 */
		public static final int[] progress_wheel = new int[] {
			0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
			0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
			0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
			0x7f010034, 0x7f010035
		};
		/**
		 * <p>This symbol is the offset where the barColor
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:barColor
		 */
		public static final int progress_wheel_barColor = 3;
		/**
		 * <p>This symbol is the offset where the barLength
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:barLength
		 */
		public static final int progress_wheel_barLength = 11;
		/**
		 * <p>This symbol is the offset where the barWidth
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:barWidth
		 */
		public static final int progress_wheel_barWidth = 10;
		/**
		 * <p>This symbol is the offset where the contourColor
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:contourColor
		 */
		public static final int progress_wheel_contourColor = 12;
		/**
		 * <p>This symbol is the offset where the contourSize
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:contourSize
		 */
		public static final int progress_wheel_contourSize = 13;
		/**
		 * <p>This symbol is the offset where the delayMillis
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:delayMillis
		 */
		public static final int progress_wheel_delayMillis = 7;
		/**
		 * <p>This symbol is the offset where the radius
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:radius
		 */
		public static final int progress_wheel_radius = 9;
		/**
		 * <p>This symbol is the offset where the rimColor
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:rimColor
		 */
		public static final int progress_wheel_rimColor = 4;
		/**
		 * <p>This symbol is the offset where the rimWidth
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:rimWidth
		 */
		public static final int progress_wheel_rimWidth = 5;
		/**
		 * <p>This symbol is the offset where the spinSpeed
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:spinSpeed
		 */
		public static final int progress_wheel_spinSpeed = 6;
		/**
		 * <p>This symbol is the offset where the text
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:text
		 */
		public static final int progress_wheel_text = 0;
		/**
		 * <p>This symbol is the offset where the textColor
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:textColor
		 */
		public static final int progress_wheel_textColor = 1;
		/**
		 * <p>This symbol is the offset where the textSize
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:textSize
		 */
		public static final int progress_wheel_textSize = 2;
		/**
		 * <p>This symbol is the offset where the wheelCircleColor
		 * attribute's value can be found in the {@link #progress_wheel} array.
		 * @attr name com.callenix.mobile.android.inf:wheelCircleColor
		 */
		public static final int progress_wheel_wheelCircleColor = 8;
	};
}
