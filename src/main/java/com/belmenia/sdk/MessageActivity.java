package com.belmenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows one message: the parcelled Message, else the stored one with the extra's message id.
 */
public class MessageActivity extends Activity {

    public static Intent createIntent(Context context, Bundle extras, Message message) {
        Intent intent = new Intent(context, MessageActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (message != null) {
            intent.putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", message);
            intent.putExtra("com.belmenia.sdk.MESSAGE_ID", message.getMessageID());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        Message message = getIntent().getParcelableExtra("com.belmenia.sdk.PARCELABLE_MESSAGE");
        if (message == null) {
            message = Carnival.getInstance().getMessage(getIntent().getStringExtra("com.belmenia.sdk.MESSAGE_ID"));
        }
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        if (message != null) {
            setTitle(message.getTitle());
            view.setText(message.getText());
            Carnival.markMessageRead(message, null);
        }
        setContentView(view);
    }
}
