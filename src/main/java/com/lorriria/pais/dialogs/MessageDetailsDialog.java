/*
 * Shows one message in a title-less dialog, with its name as the header, its body followed by a
 * sender line, and a close control that dismisses it.
 */
package com.lorriria.pais.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseMessages;

public class MessageDetailsDialog extends Dialog {

    private TextView header;
    private TextView body;
    private View close;
    private ResponseMessages message;
    Context context;

    public MessageDetailsDialog(Context context, ResponseMessages message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_details_dialog);
        header = findViewById(R.id.message_details_dialog_header);
        body = findViewById(R.id.message_details_dialog_body);
        close = findViewById(R.id.message_details_dialog_close);

        header.setText(message.getmName());
        // Builds the sender line from the localized label, a space and the sender, and puts it
        // after a blank line. For body "Hi" and sender "S", the text is "Hi", an empty line, then
        // the label followed by " S".
        String sender = getContext().getResources().getString(R.string.sender) + " " + message.getmSender();
        body.setText(message.getmBody() + "\n\n" + sender);
        close.setOnClickListener(view -> dismiss());
    }

}
