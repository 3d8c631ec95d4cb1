/*
 * Binds a list of Monthlytests to monthlytest_single rows and decides, from each test's status and
 * its active date window, which dates, marks and buttons to show. Each bind first makes every view
 * it may hide visible again, then hides views by rule, so recycled rows keep no state from earlier
 * items. The window runs from date_from up to the midnight after date_to, both parsed as
 * dd-MM-yyyy. Attempt, Syllabus and Prepare each open WebPagesActivity on a URL with the test id
 * and the books string; Attempt and Prepare also pass the student details. markStatus sends one
 * GET on its own Volley queue.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sydavik.sasapp.R;
import com.sydavik.sasapp.WebPagesActivity;
import com.sydavik.sasapp.models.Monthlytests;
import com.sydavik.sasapp.models.Tests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MonthlyAdapter extends ArrayAdapter<Monthlytests> implements View.OnClickListener {

    private ArrayList<Monthlytests> dataSet;
    Context mContext;
    /**
     * books is sent as a single raw path segment in all three button URLs.
     */
    String today, username, studentName, student_id, stdMobile, user_key, books;
    private static class ViewHolder {
        TextView txtTitle, txtStatus;
        TextView txtMarks;
        TextView txtDateAttempt, txtDateFrom, txtDateTo;
        LinearLayout ll;
        Button btnAttempt, btnSyllabus, btnPrepare;
    }
    /**
     * The same list goes to ArrayAdapter, which serves getItem and getCount from it.
     */
    public MonthlyAdapter(ArrayList<Monthlytests> data, Context context, String today, String username, String studentName, String student_id, String stdMobile, String user_key, String books) {
        super(context, R.layout.monthlytest_single, data);
        this.dataSet = data;
        this.mContext=context;
        this.today = today;
        this.username = username;
        this.studentName = studentName;
        this.student_id = student_id;
        this.stdMobile = stdMobile;
        this.user_key = user_key;
        this.books = books;

    }

    @Override
    public void onClick(View v) {

        // Requires the clicked view to carry an Integer position as its tag; any other tag type
        // makes this cast throw.
        int position=(Integer) v.getTag();
        Monthlytests dataModel=getItem(position);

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
        final Monthlytests dataModel = getItem(position);
        // A new formatter is made on each bind. SimpleDateFormat is lenient by default, so an
        // out-of-range part such as day 32 rolls into the next month instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Both stay null when parsing fails, and the checks below treat null as a window that
        // cannot be attempted.
        Date dateFrom = null, dateTo = null;
        // Check if an existing view is being reused, otherwise inflate the view
        final MonthlyAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        if (convertView == null) {
            viewHolder = new MonthlyAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.monthlytest_single, parent, false);

            viewHolder.txtTitle = convertView.findViewById(R.id.test_title);
            viewHolder.txtStatus = convertView.findViewById(R.id.status);
            viewHolder.txtDateAttempt = convertView.findViewById(R.id.attempt_date);
            viewHolder.txtDateFrom = convertView.findViewById(R.id.date_from);
            viewHolder.txtDateTo = convertView.findViewById(R.id.date_to);
            viewHolder.txtMarks = convertView.findViewById(R.id.percentage);
            viewHolder.ll = convertView.findViewById(R.id.buttons_view);

            viewHolder.btnAttempt = convertView.findViewById(R.id.attempt);
            viewHolder.btnPrepare = convertView.findViewById(R.id.prepare);
            viewHolder.btnSyllabus = convertView.findViewById(R.id.syllabus);

            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MonthlyAdapter.ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        viewHolder.txtTitle.setText(dataModel.getTitle());
        viewHolder.txtStatus.setText("Status: "+dataModel.getStatus());
        viewHolder.txtDateAttempt.setText("Attempt Date: "+dataModel.getAttemptDate());
        viewHolder.txtDateFrom.setText("Active From: "+dataModel.getDateFrom());
        viewHolder.txtDateTo.setText("To "+dataModel.getDateTo());
        viewHolder.txtMarks.setText("Percentage: "+dataModel.getPercentage());
        // A reused row may hold views that its earlier test hid
        viewHolder.txtMarks.setVisibility(View.VISIBLE);
        viewHolder.txtDateAttempt.setVisibility(View.VISIBLE);
        viewHolder.txtDateFrom.setVisibility(View.VISIBLE);
        viewHolder.txtDateTo.setVisibility(View.VISIBLE);
        viewHolder.ll.setVisibility(View.VISIBLE);
        viewHolder.btnAttempt.setVisibility(View.VISIBLE);
        // An empty status stands for a test not yet taken: the label reads Pending, and the
        // percentage and attempt date are hidden. Status must be non-null.
        if (dataModel.getStatus().equalsIgnoreCase("")){
            viewHolder.txtStatus.setText("Status: Pending");
            viewHolder.txtMarks.setVisibility(View.GONE);
            viewHolder.txtDateAttempt.setVisibility(View.GONE);
        }
        // Taken hides the whole button row and the active-window dates, but leaves the attempt
        // date and percentage visible.
        if (dataModel.getStatus().equalsIgnoreCase("Taken")){
            viewHolder.ll.setVisibility(View.GONE);
            viewHolder.txtDateFrom.setVisibility(View.GONE);
            viewHolder.txtDateTo.setVisibility(View.GONE);
        }
        try {
                // If dateFrom parses but dateTo fails, dateFrom stays set and dateTo stays null;
                // the empty catch keeps a bad date from stopping the bind.
                dateFrom = sdf.parse(dataModel.getDateFrom());
                // date_to is the last active day, so the test closes at the midnight after it
                Calendar end = Calendar.getInstance();
                end.setTime(sdf.parse(dataModel.getDateTo()));
                // Moving the end forward one day keeps the last day open in full; a date_to of the
                // 10th gives an end of 00:00 on the 11th.
                end.add(Calendar.DATE, 1);
                dateTo = end.getTime();
        }
        catch (Exception e){}
        // Attempt stays visible only when both dates parsed, the current time is neither before
        // dateFrom nor after dateTo, and the status is empty.
        if (dateFrom == null || dateTo == null || new Date().before(dateFrom) || new Date().after(dateTo) || !dataModel.getStatus().equalsIgnoreCase("")){
            viewHolder.btnAttempt.setVisibility(View.GONE);
        }
        // Once the window has closed, the whole button row is hidden, Syllabus and Prepare
        // included; if dateTo did not parse, the row keeps the visibility set above.
        if (dateTo != null && new Date().after(dateTo)){
            viewHolder.ll.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures the final local dataModel, so a
        // recycled button opens the test now shown.
        viewHolder.btnAttempt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, WebPagesActivity.class);
                i.putExtra("title", dataModel.getTitle());
                // Only the student name is passed through Uri.encode; the id, books, username,
                // student id, mobile and key go in as they are.
                i.putExtra("url", "https://www.exam-portal.example/OpenTests/AttemptQuizz/"+dataModel.getId()+"/"+books+"/"+username+"/"+Uri.encode(studentName)+"/"+student_id+"/"+stdMobile+"/"+user_key);
                mContext.startActivity(i);
            }
        });

        viewHolder.btnSyllabus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, WebPagesActivity.class);
                i.putExtra("title", dataModel.getTitle());
                // The Syllabus URL carries only the test id, books and user key, with no student
                // details.
                i.putExtra("url", "https://www.exam-portal.example/OpenTests/Syllabus/"+dataModel.getId()+"/"+books+"/"+user_key);
                mContext.startActivity(i);
            }
        });
        viewHolder.btnPrepare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, WebPagesActivity.class);
                i.putExtra("title", dataModel.getTitle());
                // Uses the same segments, in the same order, as the Attempt URL, but a different
                // path.
                i.putExtra("url", "https://www.exam-portal.example/OpenTests/Prepare/"+dataModel.getId()+"/"+books+"/"+username+"/"+Uri.encode(studentName)+"/"+student_id+"/"+stdMobile+"/"+user_key);
                mContext.startActivity(i);
            }
        });

        return result;
    }
    /**
     * Sends one GET with id and status as raw path segments on a queue made for this call, and
     * ignores the reply body.
     */
    public void markStatus(final String id, final String status){
        String alertsUrl = "http://status-server.example/android/markStatus/"+id+"/"+status;
        Log.d("markingUrl", alertsUrl);
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest request = new StringRequest(Request.Method.GET, alertsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // The queue is stopped after its only request on both success and error,
                        // so each call leaves no running queue behind.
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
