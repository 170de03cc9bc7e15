package com.aldatro.mss.activity;

import android.widget.TextView;

/**
 * Each row keeps its own set of views.
 */
class ViewHolder {
	TextView ordercode;
	TextView type;
	TextView time;
	TextView money;
	
	
}
