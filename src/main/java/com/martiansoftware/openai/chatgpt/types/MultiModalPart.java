package com.martiansoftware.openai.chatgpt.types;

import java.util.Map;

/**
 * One part of a multimodal_text content: a plain string, or an object with its own content_type.
 */
public class MultiModalPart {

    private final Object raw;

    public MultiModalPart(Object raw) {
        this.raw = raw;
    }

    /**
     * The raw field value of an object part (a String, a Double for numbers, ...), or null.
     */
    public Object get(String key) {
        return raw instanceof Map<?, ?> map ? map.get(key) : null;
    }

    private boolean isType(String contentType) {
        return contentType.equals(get("content_type"));
    }

    public boolean isText() {
        return raw instanceof String;
    }

    public String text() {
        return isText() ? (String) raw : String.valueOf(get("text"));
    }

    public boolean isImage() {
        return isType("image_asset_pointer");
    }

    public boolean isAudioTranscription() {
        return isType("audio_transcription");
    }

    public boolean isAudioAssetPointer() {
        return isType("audio_asset_pointer");
    }

    public boolean isRealTimeUserAudioVideoAssetPointer() {
        return isType("real_time_user_audio_video_asset_pointer");
    }
}
