package com.dalvira.ybxtteacher.model;

/**
 * The cached tell-story lists; the same shape as the push-story cache.
 */
public class LeCachedTellStory extends LeCachedPushStory {
    private static final long serialVersionUID = 1L;
}
