/*
 * A Twitter login screen shown over a dark overlay. onCreateView wires the close and login
 * buttons, creates the TwitterClient and, if the client already reports a login, completes at
 * once. The login button shows the spinner, and submitLogin passes the trimmed username and
 * password to the client and authenticates. Results come back through onEvent: the one-argument
 * form alerts and clears the password, and the two-argument form completes the login. Completing
 * marks the TwitterHandler authenticated, runs its navigation again and finishes this activity.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.EventListener;
import com.lanmetra.util.TwitterClient;

@SuppressLint("ValidFragment")
public class TwitterLoginFragment extends HandlerFragment implements EventListener
{
    private TwitterClient loginManager;

    /**
     * Android recreates fragments through this public no-argument constructor; the handler
     * constructor is the one that passes a TwitterHandler.
     */
    public TwitterLoginFragment()
    {
    }

    public TwitterLoginFragment(TwitterHandler handler)
    {
        super(handler);
    }

    private void bindCloseButton()
    {
        ImageButton close = (ImageButton) findViewById(R.id.close);
        close.setOnClickListener(new LoginCloseListener(this, this));
    }

    private void setSpinnerVisible(int visibility)
    {
        ProgressBar spinner = (ProgressBar) findViewById(R.id.spinner);
        spinner.setVisibility(visibility);
    }

    private void setFieldText(int fieldId, String text)
    {
        EditText field = (EditText) findViewById(fieldId);
        field.setText(text);
    }

    // Lets the click listeners in this package toggle the spinner.
    static void setSpinnerVisibility(TwitterLoginFragment fragment, int visibility)
    {
        fragment.setSpinnerVisible(visibility);
    }

    private String getFieldText(int fieldId)
    {
        EditText view = (EditText) this.findViewById(fieldId);
        // Trimmed, so a username or password with leading or trailing spaces is sent without them.
        String text = view.getText().toString().trim();
        return text;
    }

    private void bindLoginButton()
    {
        Button login = (Button) findViewById(R.id.login_button);
        login.setOnClickListener(new LoginButtonListener(this, this));
    }

    final void submitLogin()
    {
        String username = this.getFieldText(R.id.username);
        String password = this.getFieldText(R.id.password);

        TwitterClient lm = loginManager;
        lm.setUsername(username);
        lm.setPassword(password);
        // The result comes back through onEvent, where the spinner shown by LoginButtonListener is
        // hidden again.
        lm.authenticate();
    }

    private void completeLogin()
    {
        TwitterHandler handler = (TwitterHandler) this.handler;
        // The same handler is flagged authenticated before it navigates again, and then this
        // screen finishes.
        handler.setAuthenticated(true);
        handler.navigate(this.getActivity());

        closeLogin();
    }

    final void closeLogin()
    {
        // The spinner is hidden before the activity finishes, both on a close click and after a
        // completed login.
        this.setSpinnerVisible(View.GONE);
        this.getActivity().finish();
    }

    @Override
    public void onEvent(String eventName)
    {
        this.setSpinnerVisible(View.GONE);

        if (eventName.equals("authentication_task"))
        {
            String title = this.getString(R.string.login_failed);
            String message = this.getString(R.string.login_failed_instructions);
            AppUtil.showAlert(this.getActivity(), title, message);

            // Only the password is cleared, so the username stays filled in for a retry.
            this.setFieldText(R.id.password, "");
        }
    }

    @Override
    public void onEvent(String eventName, Object eventTag)
    {
        this.setSpinnerVisible(View.GONE);

        if (eventName.equals("authentication_task"))
        {
            this.completeLogin();
        }
    }

    @Override
    public int getBackgroundResourceId()
    {
        return R.color.overlay_sharing_black;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.twitter_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.setBackgroundResource(this.getBackgroundResourceId());
        this.getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.bindCloseButton();
        this.bindLoginButton();

        // Created after the buttons are bound; if a login already exists, completeLogin runs
        // during onCreateView and finishes the activity before the form is used.
        loginManager = new TwitterClient(this);

        if (loginManager.isLoggedIn())
        {
            this.completeLogin();
        }

        return view;
    }
}
