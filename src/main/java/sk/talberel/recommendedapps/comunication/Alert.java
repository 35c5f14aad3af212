package sk.talberel.recommendedapps.comunication;

import android.widget.Toast;

import sk.talberel.recommendedapps.helpers.AndroidApp;

/**
 * An alert built from string resources. AlertType.None shows nothing; Toast shows the message.
 */
public class Alert
{
    public enum AlertType
    {
        None, Toast
    }

    private AlertType type = AlertType.None;
    private int message;

    public Alert setType(AlertType type)
    {
        this.type = type;
        return this;
    }

    // a Toast shows no title
    public Alert setTitle(int title)
    {
        return this;
    }

    public Alert setMessage(int message)
    {
        this.message = message;
        return this;
    }

    public void Show()
    {
        if (type == AlertType.Toast)
        {
            Toast.makeText(AndroidApp.getAppContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
