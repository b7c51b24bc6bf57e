/*
 * Shows each Question as a row with the asker's name, the topic, the question and the answer.
 * Items live in ArrayAdapter's own storage, so its default add, getCount and getItem apply.
 */
package question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bal.ofir.myapplication.R;

public class QuestionAdapter extends ArrayAdapter<Question>{
    private Context mContext;

    public QuestionAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Rows come from listitem_question whatever layout id the constructor got, and a fresh one
        // is inflated each time, so the label text read below is always the layout's own.
        View question_item = layoutInflater.inflate(R.layout.listitem_question, parent, false);

        Question question = getItem(position);

        TextView tvWhoAsked = (TextView) question_item.findViewById(R.id.tvQFname);
        TextView tvTopic    = (TextView) question_item.findViewById(R.id.tvQFtopic);
        TextView tvQuest    = (TextView) question_item.findViewById(R.id.tvQFquestion);
        TextView tvAns      = (TextView) question_item.findViewById(R.id.tvQFanswer);

        // For example, the asker's name, a space, then the is_asking string from resources.
        tvWhoAsked.setText(question.getName() + " " + mContext.getResources().getString(R.string.is_asking));
        tvTopic.setText(   question.getTopic());
        // Append the content after the label text already in the layout
        tvQuest.setText(   tvQuest.getText() + ": " + question.getContent());
        tvAns.setText(     tvAns.getText()   + ": " + question.getAnswer());
        return question_item;
    }
}
