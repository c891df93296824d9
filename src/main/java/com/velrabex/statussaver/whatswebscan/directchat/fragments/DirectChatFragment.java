/*
 * The send button reads both fields at click time and hands them to send. send builds a WhatsApp
 * send link and leaves it to whatever app the system picks for the link.
 */
package com.velrabex.statussaver.whatswebscan.directchat.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrabex.statussaver.whatswebscan.directchat.R;

/**
 * Opens a WhatsApp chat with a number that need not be in the contacts, with a message ready.
 */
public class DirectChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_direct_chat, container, false);
        EditText number = view.findViewById(R.id.et_number);
        EditText message = view.findViewById(R.id.et_message);
        // The fields are read on each click, so any edits made later are sent.
        view.findViewById(R.id.btn_send).setOnClickListener(v ->
                send(number.getText().toString(), message.getText().toString()));
        return view;
    }

    public void send(String number, String message) {
        // The link takes the number as digits only, country code first.
        String digits = number.replaceAll("[^0-9]", "");
        // Input with no digits at all, empty input included, only shows a hint and opens nothing.
        if (digits.isEmpty()) {
            Toast.makeText(requireContext(), R.string.enter_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // For the number +1 (234) 567 the link gets phone=1234567; Uri.encode stops spaces,
        // ampersands and line breaks in the message from breaking the query, and an empty message
        // gives an empty text value.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.whatsapp.com/send?phone=" + digits + "&text=" + Uri.encode(message))));
    }
}
