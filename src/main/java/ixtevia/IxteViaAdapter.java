/*
 * Shows each IxteVia as one list row with its number, two dates, topic and text, plus a play icon
 * and a question button. The adapter keeps its own list beside ArrayAdapter's storage, and
 * getCount and getItem read only that list, so items must arrive through add(IxteVia). Tapping
 * play stores the row's audio id and text in the PLAYER_DIALOG preferences and then opens a
 * PlayerDialog. The question button opens NewQuestionActivity with the row's text.
 */
package ixtevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bal.ofir.myapplication.R;
import com.example.ofir.myapplication.NewQuestionActivity;
import com.example.ofir.myapplication.PlayerDialog;

import java.util.ArrayList;
import java.util.List;

public class IxteViaAdapter extends ArrayAdapter {

    /**
     * Backs getCount and getItem, and only add(IxteVia) fills it, so items put in through
     * ArrayAdapter's other add methods are never counted or shown.
     */
    private List list = new ArrayList();
    /**
     * The play handler casts this to Activity, so the adapter must be built with an Activity
     * context, as IxteViaFragment does with getActivity().
     */
    private Context context;

    public IxteViaAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    /**
     * Overloads rather than overrides ArrayAdapter.add, storing the item in both places so they
     * stay the same size.
     */
    public void add(IxteVia object) {
        super.add(object);
        list.add(object);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // A fresh row is inflated for every position and convertView is ignored, so the append
        // below always starts from the layout's own label.
        View daily_law_item = layoutInflater.inflate(R.layout.listitem_daily_law, parent, false);

        IxteVia ixteVia = (IxteVia) this.getItem(position);

        TextView tvNum = (TextView) daily_law_item.findViewById(R.id.tvDLNum);
        TextView tvDateHeb = (TextView) daily_law_item.findViewById(R.id.tvDLDateHeb);
        TextView tvDateFor = (TextView) daily_law_item.findViewById(R.id.tvDLDateFor);
        TextView tvTopic = (TextView) daily_law_item.findViewById(R.id.tvDLTopic);
        final TextView tvText = (TextView) daily_law_item.findViewById(R.id.tvDLText);

        ImageView ivPlay = (ImageView) daily_law_item.findViewById(R.id.ivDLPlay);

        Button bSendQuestion = (Button) daily_law_item.findViewById(R.id.bSendQuestion);

        // Gives the label, a space, then the number.
        tvNum.append(" "+ixteVia.getNumber());
        tvDateHeb.setText(ixteVia.getDate_h());
        tvDateFor.setText(ixteVia.getDate_f());
        tvTopic.setText(ixteVia.getTopic());
        tvText.setText(ixteVia.getContent());

        final String audioID = ixteVia.getAudio_id();
        final String content = ixteVia.getContent();

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store this item's audio details before opening the player dialog
                SharedPreferences sharedPreferences = context.getSharedPreferences("PLAYER_DIALOG", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("AUDIO_ID", audioID);
                editor.putString("CONTENT", content);
                // commit writes synchronously, so both values are stored before the dialog is
                // built and shown.
                editor.commit();
                PlayerDialog dialog = new PlayerDialog((Activity) IxteViaAdapter.this.context);
                dialog.show();
            }
        });

        bSendQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewQuestionActivity.class);
                // This is the same text set from getContent above.
                intent.putExtra("LAW_CONTENT", tvText.getText().toString());
                context.startActivity(intent);
            }
        });

        return daily_law_item;
    }
}
