/*
 * Binds a list of Tests to dailytest_single rows that show the title, the book, the units, the
 * status and the doubled marks, with a ViewHolder cached in each row's tag. Marks are hidden while
 * a test is pending. The Attempt button appears only for a pending test whose test date text
 * equals the today value passed in. Pressing it opens WebPagesActivity on a URL that carries the
 * test id and the student details held by the adapter. markStatus sends one GET that reports a
 * status for an id, using a short-lived Volley queue.
 */
package com.sydavik.sasapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sydavik.sasapp.R;
import com.sydavik.sasapp.WebPagesActivity;
import com.sydavik.sasapp.models.Tests;

import java.util.ArrayList;

public class DailyAdapter extends ArrayAdapter<Tests> implements View.OnClickListener {

    private ArrayList<Tests> dataSet;
    Context mContext;
    String today, username, studentName, student_id, stdMobile, user_key;
    private static class ViewHolder {
        TextView txtTitle, txtBook, txtUnits, txtStatus;
        TextView txtMarks;
        Button btnAttempt;
    }
    /**
     * getView inflates dailytest_single itself, so the book_single resource passed here is not
     * what the list rows show.
     */
    public DailyAdapter(ArrayList<Tests> data, Context context, String today, String username, String studentName, String student_id, String stdMobile, String user_key) {
        super(context, R.layout.book_single, data);
        this.dataSet = data;
        this.mContext=context;
        this.today = today;
        this.username = username;
        this.studentName = studentName;
        this.student_id = student_id;
        this.stdMobile = stdMobile;
        this.user_key = user_key;

    }

    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        // Writes the field dataModel, which getView shadows with its own local, so the listeners
        // there never read the value stored here.
        dataModel=getItem(position);

        switch (v.getId())
        {
            case R.id.menuImage:
                break;
        }
    }
    private int lastPosition = -1;

    Tests dataModel;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Tests dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final DailyAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        // Views are looked up only on first inflation; afterwards the holder from the tag is
        // reused.
        if (convertView == null) {
            viewHolder = new DailyAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.dailytest_single, parent, false);

            viewHolder.txtTitle = convertView.findViewById(R.id.test_title);
            viewHolder.txtBook = convertView.findViewById(R.id.book_name);
            viewHolder.txtUnits = convertView.findViewById(R.id.units);
            viewHolder.txtStatus = convertView.findViewById(R.id.status);
            viewHolder.txtMarks = convertView.findViewById(R.id.marks);
            viewHolder.btnAttempt = convertView.findViewById(R.id.attempt);

            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DailyAdapter.ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        viewHolder.txtTitle.setText(dataModel.getTitle());
        viewHolder.txtBook.setText("Book: "+dataModel.getBook());
        viewHolder.txtStatus.setText("Status: "+dataModel.getStatus());
        viewHolder.txtUnits.setText("From Units: "+dataModel.getSyllabus());
        // Both scores are doubled before display; for example, 7 obtained out of 10 shows as
        // 14/20.
        viewHolder.txtMarks.setText(dataModel.getObtainedMarks()*2+"/"+dataModel.getTotalMarks()*2);
        // Visibility is set in both branches because a recycled row may still hold the state of a
        // different item; status must be non-null here.
        if (dataModel.getStatus().equalsIgnoreCase("Pending")){
            viewHolder.txtMarks.setVisibility(View.GONE);
        } else {
            viewHolder.txtMarks.setVisibility(View.VISIBLE);
        }
        // Both the status and the date are compared as text, ignoring case, so today must use the
        // same format as the test date string, or Attempt stays hidden.
        if (dataModel.getStatus().equalsIgnoreCase("Pending") && dataModel.getTestdate().equalsIgnoreCase(today)){
            viewHolder.btnAttempt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnAttempt.setVisibility(View.GONE);
        }

                try {
                    // The listener is replaced on every bind, so a recycled button opens the test
                    // now shown through the captured final dataModel.
                    viewHolder.btnAttempt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                    Intent i = new Intent(mContext, WebPagesActivity.class);
                                    i.putExtra("title", dataModel.getTitle());
                                    // Only the student name goes through Uri.encode, so a name
                                    // such as "A B" becomes A%20B and a slash in it cannot split
                                    // the path; the other values are inserted as they are.
                                    i.putExtra("url", "https://www.exam-portal.example/OpenTests/AttemptDailyTest/"+dataModel.getId()+"/"+username+"/"+Uri.encode(studentName)+"/"+student_id+"/"+stdMobile+"/"+user_key);
                                    // The logged string is built separately: the name is left
                                    // unencoded and the user key is not included, so it differs
                                    // from the URL put in the intent.
                                    Log.d("DailyTest URL: ", "https://www.exam-portal.example/OpenTests/AttemptDailyTest/"+dataModel.getId()+"/"+username+"/"+studentName+"/"+student_id+"/"+stdMobile);
                                    mContext.startActivity(i);
                        }
                    });
                }
                    catch (Exception e)
                {
                    // A failure while attaching the listener is only printed, and the row is still
                    // returned.
                    e.printStackTrace();
                }

        return result;
    }
    /**
     * Sends one GET with id and status as raw path segments on a queue made for this call, and
     * ignores the reply.
     */
    public void markStatus(final String id, final String status){
        String alertsUrl = "http://status-server.example/android/markStatus/"+id+"/"+status;
        Log.d("markingUrl", alertsUrl);
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest request = new StringRequest(Request.Method.GET, alertsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Stopping here ends the queue after its only request, whether the request
                        // succeeded or failed.
                        requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                    }
                });
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }
}
