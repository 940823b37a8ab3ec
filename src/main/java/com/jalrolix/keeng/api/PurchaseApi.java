/*
 * Sends the payment-side requests: SMS code authorisation, a pre-purchase check, single download,
 * gifting, greetings and VIP registration. All of them are POSTs to URLs from
 * ServerUrls.getPaymentUrl rather than getBaseUrl. Every input travels as a request header, none
 * in the body or the query string, and each request goes to the inherited send without a tag.
 * Replies are parsed into RestCommandResult, RestCheckBeforeBuy or RestCheckData.
 */
package com.jalrolix.keeng.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.keeng.config.EndpointUrls.ApiEndpoint;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.network.response.RestCheckBeforeBuy;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.network.response.RestCommandResult;

public class PurchaseApi extends BaseRequest {
    public PurchaseApi(Context context) {
        super(context);
    }

    /**
     * Pairs the sms_session token and sms_code with the item they apply to; item_type is an int
     * and item_id a long here, whereas getSingleDownload and getPresentMusic take a String id.
     */
    public void authorizeSmsToken(int type, long id, String token, String code, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getPaymentUrl(ApiEndpoint.AUTHORIZE_SMS_TOKEN));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestCommandResult.class, null, listener, errorListener);
        request.putHeader("sms_session", token);
        request.putHeader("sms_code", code);
        request.putHeader("item_type", type);
        request.putHeader("item_id", id);
        send(request);
    }

    /**
     * Identifies the item only; the arguments come as id then type, the reverse of
     * authorizeSmsToken's type then id.
     */
    public void getCheckBeforeBuy(long itemId, int type, Response.Listener<RestCheckBeforeBuy> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getPaymentUrl(ApiEndpoint.GET_CHECK_BEFORE_BUY));
        RestfulRequest<RestCheckBeforeBuy> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestCheckBeforeBuy.class, null, listener, errorListener);
        request.putHeader("item_id", itemId);
        request.putHeader("item_type", type);
        send(request);
    }

    /**
     * action is fixed at 1 for every call, and the item id is sent as the String given.
     */
    public void getSingleDownload(String id, int type, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getPaymentUrl(ApiEndpoint.GET_SINGLE_DOWNLOAD));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestCommandResult.class, null, listener, errorListener);
        request.putHeader("item_type", type);
        request.putHeader("item_id", id);
        request.putHeader("action", 1);
        send(request);
    }

    /**
     * Gift request: sender name, receiver, message text and the is_show flag go as headers
     * alongside the item type and id, passed as given with no encoding done in this method.
     */
    public void getPresentMusic(String id, int type, String sender, String receiver, String message,int isShow, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getPaymentUrl(ApiEndpoint.GET_PRESENT_MUSIC));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestCommandResult.class, null, listener, errorListener);
        request.putHeader("sender_name", sender);
        request.putHeader("receiver", receiver);
        request.putHeader("message", message);
        request.putHeader("is_show", isShow);
        request.putHeader("item_type", type);
        request.putHeader("item_id", id);
        send(request);
    }

    /**
     * The receiver list is one already-joined String; this method neither splits nor checks it.
     */
    public void getSendGreeting(String list, Response.Listener<RestCheckData> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getPaymentUrl(ApiEndpoint.GET_SEND_GREATING));
        RestfulRequest<RestCheckData> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestCheckData.class, null, listener, errorListener);
        request.putHeader("receiver_list", list);
        send(request);
    }

    /**
     * isConfirm picks between the confirm endpoint and the first registration endpoint; the
     * headers are the same either way, with code sent as syntax and pType as channel.
     */
    public void getRegisterVip(boolean isConfirm, String code, String pType, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = isConfirm ? new UrlBuilder(ServerUrls.getInstance(context).
                getPaymentUrl(ApiEndpoint.GET_REGISTER_VIP_CONFIRM)) : new UrlBuilder(ServerUrls.getInstance(context).
                getPaymentUrl(ApiEndpoint.GET_REGISTER_VIP));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestCommandResult.class, null, listener, errorListener);
        request.putHeader("syntax", code);
        request.putHeader("channel", pType);
        send(request);
    }


}
