/*
 * Serializable home-page payload combining current and overall growth info, a list of watching
 * plans and a list of audio interaction plans.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class MainPageResult implements Serializable {

	private static final long serialVersionUID = 1L;
    public CurrentGrowth_info current_growth_info;
    public Growth_info growth_info;
    public List<LeWatchingPlan> clause;
	public List<LeAudioActionPlan> audio_interaction;

}
