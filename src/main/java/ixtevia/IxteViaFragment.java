/*
 * Loads laws from the server page by page into a list backed by IxteViaAdapter. onCreateView
 * builds the NetworkTask, adapter and list, fetches the total count once, sets offset to 0 and
 * loads the first page; the Load more button then calls loadMore again. offset and total are the
 * shared state: loadMore requests the page at offset, adds each returned law to the adapter, and
 * moves offset on only when the response parsed.
 */
package ixtevia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bal.ofir.myapplication.R;
import com.example.ofir.myapplication.NetworkTask;
import com.example.ofir.myapplication.PostData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxteViaFragment extends Fragment {

    private IxteViaAdapter ixteViaAdapter;
    private ListView listView;
    private Button bLoadMore;
    /**
     * offset is the start of the next page to request; total is the server's count, or
     * Integer.MAX_VALUE when that count could not be read.
     */
    private Integer offset, total;
    private NetworkTask networkTask;
    private View rootView;

    //------------------------------------------------------------------------------
    //-------------------------- ON CREATE METHODS ---------------------------------
    //------------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_daily_law, container, false);
        networkTask = new NetworkTask();
        ixteViaAdapter = new IxteViaAdapter(getActivity(), R.layout.listitem_daily_law);
        listView        = (ListView)rootView.findViewById(R.id.lvDailyLaws);
        listView.setAdapter(ixteViaAdapter);
        bLoadMore = (Button) rootView.findViewById(R.id.bLoadMore);
        // networkTask must already exist here, and both total and offset must be set before
        // loadMore compares them below.
        total  = getTotalCount();
        offset = 0;

        initButtons();
        // offset is still 0 here, so this first page shows no new-laws toast.
        loadMore(rootView);

        return rootView;
    }

    /**
     * Must run after bLoadMore is found, since it attaches the listener to that button.
     */
    public void initButtons() {

        bLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore(rootView);
            }
        });
    }

    private Integer getTotalCount() {
        String urlPath      = "http://www.lawserver.example/IxteVia/php/getLawsCount.php";
        String postData     = "";

        String response = networkTask.start(urlPath, postData);
        try {
            // A response that is not a whole number, null included, throws NumberFormatException
            // and reaches the catch below.
            return new Integer(response);
        } catch (NumberFormatException e) {
            // No count came back: Load more stays open, and each page shows whether it loaded.
            return Integer.MAX_VALUE;
        }
    }

    public void loadMore(View v) {

        // Example: with total 7, pages start at offsets 0, 3 and 6; afterwards offset is 9, so the
        // next press only shows the all-loaded toast.
        if(offset >= total)
        {
            Toast.makeText(getContext(), R.string.all_laws_were_loaded, Toast.LENGTH_SHORT).show();
        }
        else
        {
            try {
                String urlPath          = "http://www.lawserver.example/IxteVia/php/getLawsByLimit.php";
                IxteVia     newLaw;
                PostData     postData   = new PostData();

                postData.put("OFFSET", (offset).toString());
                String response         = networkTask.start(urlPath, postData.getDataString());
                JSONObject jsonObject   = new JSONObject(response);
                // A malformed response or a missing laws_array key throws JSONException, handled
                // below.
                JSONArray jArray = jsonObject.getJSONArray("laws_array");

                for(int i=0; i < jArray.length() ; i++)
                {
                    newLaw = new IxteVia(jArray.getJSONObject(i));
                    // Going through add(IxteVia) is what makes the law count in the adapter.
                    ixteViaAdapter.add(newLaw);
                }

                if(offset > 0) Toast.makeText(getContext(), R.string.new_laws_were_loaded, Toast.LENGTH_SHORT).show();

                // Advance to the next page of laws
                offset += 3;

            } catch (JSONException e) {
                // offset is not advanced on failure, so the next press asks for the same page
                // again.
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
