/*
 * Empty content type held by LeMessage.body; addBody stores a VoiceMessageBody there.
 */
package com.dalvira.ybxtteacher.model;

public class MessageBody {
}
