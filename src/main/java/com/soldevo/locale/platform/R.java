package com.soldevo.locale.platform;

/**
 * Wrapper for referencing elements from {@code /src/main/res/}.
 */
public final class R {

	/**
	 * Resources from R.styles.
	 */
	public static final class style {

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:style/Theme.Locale.Dialog</em>
		 */
		public static final int Theme_Locale_Dialog = 0x7f090002;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:style/Theme.Locale.Dark</em>
		 */
		public static final int Theme_Locale_Dark = 0x7f090000;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:style/Theme.Locale.Light</em>
		 */
		public static final int Theme_Locale_Light = 0x7f090001;

	}

	/**
	 * Resources from R.menu.
	 */
	public static final class menu {

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:menu/soldevo_locale_help_save_dontsave</em>
		 */
		public static final int soldevo_locale_help_save_dontsave = 0x7f0d0001;

	}

	/**
	 * Resources from R.id.
	 */
	public static final class id {

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:id/soldevo_locale_menu_help</em>
		 */
		public static final int soldevo_locale_menu_help = 0x7f060000;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:id/soldevo_locale_menu_dontsave</em>
		 */
		public static final int soldevo_locale_menu_dontsave = 0x7f060001;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:id/soldevo_locale_menu_save</em>
		 */
		public static final int soldevo_locale_menu_save = 0x7f060002;

	}

	/**
	 * Resources from R.drawable.
	 */
	public static final class drawable {

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:drawable/soldevo_locale_ic_menu_help</em>
		 */
		public static final int soldevo_locale_ic_menu_help = 0x7f02007e;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:drawable/soldevo_locale_ic_menu_dontsave</em>
		 */
		public static final int soldevo_locale_ic_menu_dontsave = 0x7f02007d;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:drawable/soldevo_locale_ic_menu_save</em>
		 */
		public static final int soldevo_locale_ic_menu_save = 0x7f02007f;

	}

	/**
	 * Resources from R.string.
	 */
	public static final class string {

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:string/soldevo_locale_marketactivity_dialog_message</em>
		 */
		public static final int soldevo_locale_marketactivity_dialog_message = 0x7f080004;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:string/soldevo_locale_marketactivity_dialog_title</em>
		 */
		public static final int soldevo_locale_marketactivity_dialog_title = 0x7f080003;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:string/soldevo_locale_breadcrumb_format</em>
		 */
		public static final int soldevo_locale_breadcrumb_format = 0x7f080001;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:string/soldevo_locale_menu_save</em>
		 */
		public static final int soldevo_locale_menu_save = 0x7f080008;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:string/soldevo_locale_breadcrumb_separator</em>
		 */
		public static final int soldevo_locale_breadcrumb_separator = 0x7f080002;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:string/soldevo_locale_menu_help</em>
		 */
		public static final int soldevo_locale_menu_help = 0x7f080007;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:string/soldevo_locale_application_not_available</em>
		 */
		public static final int soldevo_locale_application_not_available = 0x7f080000;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:string/soldevo_locale_menu_dontsave</em>
		 */
		public static final int soldevo_locale_menu_dontsave = 0x7f080006;

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:string/soldevo_locale_marketactivity_dialog_button_search</em>
		 */
		public static final int soldevo_locale_marketactivity_dialog_button_search = 0x7f080005;

	}

	/**
	 * Resources from R.integer.
	 */
	public static final class integer {

		/**
		 * This is mapped from <em>com.soldevo.locale.platform:integer/soldevo_locale_maximum_blurb_length</em>
		 */
		public static final int soldevo_locale_maximum_blurb_length = 0x7f070000;

	}

}
