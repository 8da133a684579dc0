/*
 * Holds one message entry with an id, episode id, poster type, creation time and send state. The
 * first constructor routes its text argument to Caption for TEXT or to Src for VOICE; the second
 * stores a name in Caption and a cover in Src whatever the type. In both constructors, success 1
 * gives State SUCCESS and any other value gives FAILED.
 */
package com.dalvira.ybxtteacher.adapter;

import com.dalvira.ybxtteacher.enums.PosterType;
import com.dalvira.ybxtteacher.enums.SendState;
import com.dalvira.ybxtteacher.enums.SpeakForYouType;

public class SpeakForYouItem{

    /**
     * Neither constructor sets this, so it always starts at 0.
     */
    public int hasRead = 0;
    public PosterType posterType = PosterType.None;
    public String createAt;
    public int id;
    public int episode_id;
    public String Caption;
    public String avatar;
    public int length;//true time
    public int audio_length;//message time
    public String Src;
    public String relativeAudioPath;
    public SpeakForYouType SFYType;
    public SendState State;
    public int SuccessState;

    public SpeakForYouItem(String address, SpeakForYouType sfyt,int success,
                           PosterType pType,String created_at,int _id,int _episodeId)
    {
        id = _id;
        episode_id = _episodeId;
        SFYType = sfyt;
        posterType = pType;
        createAt = created_at;
        // A type other than TEXT or VOICE leaves both Caption and Src null.
        switch(sfyt)
        {
            case TEXT:
                Caption = address;
                Src = "";
                break;
            case VOICE:
                Caption = "";
                Src = address;
                break;
        }
        // NONE is overwritten immediately by the success check below.
        State = SendState.NONE;
        SuccessState = success;
        if(success == 1) {
            State = SendState.SUCCESS;
        }else {
            State = SendState.FAILED;
        }
    }

    public SpeakForYouItem(String name, String cover, int _id,int _episodeId,SpeakForYouType sfyt,int success,
								PosterType pType,String created_at)
    {
		// No switch on type here: Caption and Src are filled for every type.
		SFYType = sfyt;
        Caption = name;
        Src = cover;
        State = SendState.NONE;
        id = _id;
        episode_id = _episodeId;
        SuccessState = success;
        posterType = pType;
        createAt  = created_at;
        if(success == 1) {
            State = SendState.SUCCESS;
        }else {
            State = SendState.FAILED;
        }
    }

}
