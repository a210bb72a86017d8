package app.stream.fetch;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelInfo;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelMode;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelResult;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelResultType;
import com.valsafen.android.internal.util.TaskRunner;
import com.valsafen.android.internal.util.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Objects;

/**
 * Fetches one channel's info and maps its mode and status to a ChannelResult that is handed to the
 * callback.
 */
public class ChannelInfoTask extends TaskRunner.Task<Object> {
    public String channelId;
    public String url;
    public ChannelInfoCallback callback;
    public Exception exception;

    public ChannelInfoTask(String channelId, String url, ChannelInfoCallback callback) {
        this.channelId = channelId;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() {
        ChannelResult result;
        ChannelInfo channelInfo;
        try {
            HashMap<String, String> props = new HashMap<>();
            // The endpoint is the base url plus "/channels/" plus the id. For example, base "B"
            // and id "7" give "B/channels/7".
            HttpRequest request = new HttpRequest("GET", new URL(url + "/channels/" + channelId), props);
            request.open();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            request.receive(buffer);
            channelInfo = new Gson().fromJson(buffer.toString(), ChannelInfo.class);

            // An empty body gives no info and yields NOT_FOUND. A LOCKED mode takes precedence, and
            // the status is then not read at all.
            if (channelInfo == null) {
                result = new ChannelResult(ChannelResultType.NOT_FOUND, channelId, null);
            } else if (channelInfo.mode == ChannelMode.LOCKED) {
                result = new ChannelResult(ChannelResultType.LOCKED, channelId, channelInfo);
            } else {
                // Status by declaration order: first ready, second stopped, third deleted. A missing
                // status takes the default case.
                switch (channelInfo.status == null ? -1 : channelInfo.status.ordinal()) {
                    case 0:
                        result = new ChannelResult(ChannelResultType.READY, channelId, channelInfo);
                        break;
                    case 1:
                        result = new ChannelResult(ChannelResultType.STOPPED, channelId, channelInfo);
                        break;
                    case 2:
                        result = new ChannelResult(ChannelResultType.DELETED, channelId, channelInfo);
                        break;
                    // Any other status maps to NOT_FOUND but still carries the parsed info.
                    default:
                        result = new ChannelResult(ChannelResultType.NOT_FOUND, channelId, channelInfo);
                }
            }
        } catch (IOException | JsonParseException e) {
            // An I/O failure or a body that is not channel JSON is kept in the exception field and
            // yields NOT_FOUND with null info, unlike the default case above, which keeps the info.
            exception = e;
            result = new ChannelResult(ChannelResultType.NOT_FOUND, channelId,null);
        }
        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        // With no callback, the result is dropped.
        if (callback != null) {
            callback.onChannelInfoReceived(Objects.requireNonNull((ChannelResult) result));
        }
    }

    public interface ChannelInfoCallback {
        void onChannelInfoReceived(ChannelResult result);
    }
}
