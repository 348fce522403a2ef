package com.vellalia.jzql3.baidu;

public final class R {
    public static final class layout {
        public static final int activity_inter=0x7f030001;
	    public static final int activity_video=0x7f030002;
	    public static final int ad_mask=0x7f030003;
    }
    public static final class id {
        public static final int inter_ad_1=0x7f090001;
        public static final int inter_ad_2=0x7f090002;
    }
    
    public static final class style {
    	public static final int edit_AlertDialog_style=0x7f060000;
    }
    
}
