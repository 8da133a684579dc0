// Stand-in for the AndroidAudioConverter library's AudioFormat: the target formats the app asks for.
package com.dalvira.ybxtteacher.audioconverter.model;

public enum AudioFormat {
    MP3
}
