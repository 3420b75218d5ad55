package com.melvitix.sky.csiinfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/**
 * Test device (named in robolectric.properties): an IsoDep tag whose chip answers each APDU from the card data the
 * tag carries in its IsoDep extras (command hex → response hex, see {@link #tag}); a command the card does not know
 * gets 6A82 (file not found). Robolectric's own ShadowIsoDep only answers canned bytes in a fixed order, to an
 * instance a test cannot reach when the app makes it with IsoDep.get(tag).
 */
@Implements(IsoDep.class)
public class BankCardChip extends ShadowIsoDep {

    private Tag tag;

    /** A tag with these techs; with IsoDep, the card's answers are given as pairs of command and response hex. */
    public static Tag tag(int[] techs, String... commandsAndAnswers) {
        Bundle card = new Bundle();
        for (int i = 0; i + 1 < commandsAndAnswers.length; i += 2) {
            card.putString(commandsAndAnswers[i], commandsAndAnswers[i + 1]);
        }
        Bundle[] extras = new Bundle[techs.length];
        for (int i = 0; i < techs.length; i++) {
            extras[i] = techs[i] == TagTechnology.ISO_DEP ? card : new Bundle();
        }
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, techs, extras, 1L);
    }

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] command) {
        StringBuilder hex = new StringBuilder();
        for (byte b : command) {
            hex.append(String.format("%02X", b));
        }
        String answer = tag.getTechExtras(TagTechnology.ISO_DEP).getString(hex.toString(), "6A82");
        byte[] bytes = new byte[answer.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(answer.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
