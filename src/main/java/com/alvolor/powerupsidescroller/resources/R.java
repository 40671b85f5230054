package com.alvolor.powerupsidescroller.resources;

public final class R {
	private R() {}
	
	public static final class bool {
		public static final int ll_fcm_push_services_enabled = 2131034117;
		public static final int ll_live_logging_enabled = 2131034118;
		public static final int ll_places_background_service_enabled = 2131034119;
		public static final int ll_places_enabled = 2131034120;
		public static final int ll_push_tracking_activity_enabled = 2131034121;
		public static final int ll_referral_receiver_enabled = 2131034122;
		private bool() {}
	}

	public static final class drawable {
		public static final int notification_icon = 2131231107;
		private drawable() {}
	}

	public static final class integer {
		public static final int ll_default_places_channel_priority = 2131427337;
		public static final int ll_default_push_channel_priority = 2131427338;
		public static final int ll_session_timeout_seconds = 2131427339;
		private integer() {}
	}

	public static final class string {
		public static final int default_web_client_id = 2131886142;
		public static final int firebase_database_url = 2131886219;
		public static final int gcm_defaultSenderId = 2131886221;
		public static final int google_api_key = 2131886222;
		public static final int google_app_id = 2131886223;
		public static final int google_crash_reporting_api_key = 2131886224;
		public static final int google_storage_bucket = 2131886225;
		public static final int ll_app_key = 2131886240;
		public static final int ll_default_places_channel_description = 2131886241;
		public static final int ll_default_places_channel_id = 2131886242;
		public static final int ll_default_places_channel_name = 2131886243;
		public static final int ll_default_push_channel_description = 2131886244;
		public static final int ll_default_push_channel_id = 2131886245;
		public static final int ll_default_push_channel_name = 2131886246;
		public static final int project_id = 2131886279;
		private string() {}
	}

	public static final class xml {
		public static final int network_security_config = 2132082689;
		private xml() {}
	}
}
