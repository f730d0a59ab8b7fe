/*
 * Popup that shows a note and shrinks the note's text size as the note gets longer.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.velreza.handyman.utl.AnimationUTL;

public class NotePopupWindow extends AMenuPopupWindow {

    private static final int BIG_TEXT_SIZE = 20;

    private static final int SMALL_TEXT_SIZE = 12;

    private static final int SMALL_MSG_SIZE = 200;

    private static final int BIG_MSG_SIZE = 500;

    private String note;

    public NotePopupWindow(Context context, String note) {
        super(context, 2130903393, 2131492994);
        this.note = note;
        setShowAnimation(AnimationUTL.getFadeOutAnimation(500));
        setHideAnimation(AnimationUTL.getFadeInAnimation(500));
    }

    @Override
    public void updateContent() {
        super.updateContent();

        TextView noteView = (TextView) getContentView().findViewById(2131494402);
        noteView.setText(note);

        // The size scales linearly from 20 down to 12 between 200 and 500 characters, using
        // integer division; for 350 characters it is 20 - (150 * 8) / 300 = 16. The note must be
        // non-null, since its length is read.
        int size = 0;
        if (note.length() < SMALL_MSG_SIZE) {
            size = BIG_TEXT_SIZE;
        } else if (note.length() > BIG_MSG_SIZE) {
            size = SMALL_TEXT_SIZE;
        } else {
            size = BIG_TEXT_SIZE - ((note.length() - SMALL_MSG_SIZE) * (BIG_TEXT_SIZE - SMALL_TEXT_SIZE))
                    / (BIG_MSG_SIZE - SMALL_MSG_SIZE);
        }
        ((TextView) getContentView().findViewById(2131494402)).setTextSize(size);
    }

    @Override
    protected void onReopenPopup() {
        dismiss();
    }
}
