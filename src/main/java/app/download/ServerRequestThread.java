/*
 * Builds HTTP requests to a set of server scripts, sends one of them on its own thread, and
 * reports the outcome to an Android Handler. A caller constructs the thread with a Handler and an
 * index into ssAtvUrls, then calls one request method (or setUrl and setPostData) to fill the
 * shared url or postData, then sets a request code and starts the thread. run uses the request
 * code to pick one of three paths: a GET, a POST of postData, or the play-data form POST. Each
 * path reads the whole reply into response and then sends the handler a message whose "state"
 * integer is tied to that code. When a request fails, the exception is printed and no message is
 * sent.
 */
package app.download;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.config.ServerUrls;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One instance carries one request: the request methods only overwrite url, so the last one called
 * before start decides what is sent.
 */
public class ServerRequestThread extends Thread implements ServerUrls{
	/**
	 * Receives every state message; notifyState dereferences it, so it has to be non-null by the
	 * time a reply arrives.
	 */
	Handler handler = null;
	/**
	 * Starts empty; if a GET or POST code runs while it is still empty, new URL fails, the
	 * exception is printed and no state is sent.
	 */
	String url = "";

	/**
	 * Body written verbatim by sendPostRequest, so any form escaping has to be in the buffer
	 * already.
	 */
	StringBuffer postData;
	/**
	 * Reply body with its lines rejoined by \r\n; it is assigned before notifyState is called, so
	 * the handler's message is the signal that it can be read.
	 */
	public String response = "";
	/**
	 * Chooses both the sending path in run and the state reported afterwards; the default 0
	 * matches no case, so a thread started without setting it sends nothing.
	 */
	int requestCode = 0;
	/**
	 * Index into ssAtvUrls; an out-of-range value throws ArrayIndexOutOfBoundsException from the
	 * request method on the caller's thread, before start.
	 */
	int serverIndex;
	/**
	 * These fields feed the play-data POST that run sends for codes 408, 409 and 411; none of the
	 * request methods assigns them, and a null one is appended by StringBuffer as the text null.
	 */
	String macId;
	String udId;
	String sessionId;
	String siteCode;
	String songId;
	String bpm;
	String handPos;
	String songTitle;
	String canvasWidth;
	String canvasHeight;
	String usrId;
	String playData;
	
	/**
	 * Only stores the handler and the server index and resets url, response and requestCode; the
	 * actual request is chosen later by a request method and setRequestCode.
	 */
	public ServerRequestThread(Handler handler,int serverIndex) {
		this.handler = handler;
		this.url = "";
		this.response = "";
		this.requestCode = 0;
		
		this.serverIndex = serverIndex;
	}

	/**
	 * Query values are concatenated without escaping, so each has to be URL-safe already; e.g.
	 * usrId 42 and siteCode A1 give ssAtvUrls[serverIndex] +
	 * ac_check_havetermcpn.asp?usrid=42&mac_id=...&site_cd=A1.
	 */
	public void requestCheckHaveTermCpn(String usrId,String macId,String udId,String sessionId,String siteCode){
		url = ssAtvUrls[serverIndex] +"ac_check_havetermcpn.asp?";
		url += "usrid="+usrId;
		url += "&mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
	}
	/**
	 * Same five parameters as requestCheckHaveTermCpn, sent to a different script; usrid leads the
	 * query here, while the song-list requests below put it last.
	 */
	public void requestCheckFreeCableCpn(String usrId,String macId,String udId,String sessionId,String siteCode){
		url = ssAtvUrls[serverIndex] +"ac_check_freecablecpn.asp?";
		url += "usrid="+usrId;
		url += "&mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
	}
	public void requestFreeCableDayScore(String usrId,String macId,String udId,String sessionId,String siteCode){
		url = ssAtvUrls[serverIndex] +"ac_freecable_dayscore.asp?";
		url += "usrid="+usrId;
		url += "&mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
	}
	
	public void requestFindPwUser(String userMail
			,String macId
			,String udId
			,String sessionId
			,String siteCode){
		url = ssAtvUrls[serverIndex] +"ac_findpw_user.asp?";
		url += "usermail="+Uri.encode(userMail);
		url += "&mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
	}

	/**
	 * The song-list, score, ticket and account requests share this query layout (mac_id, ud_id,
	 * session_id, site_cd, usrid) and also pass the built URL to logResult.
	 */
	public void requestFreeSong(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_get_freesong.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&usrid="+usrId;
		logResult(1, url);
	}
	
	public void requestRecentSong(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_get_recentsong.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&usrid="+usrId;
		logResult(1, url);
	}
	
	public void requestLikeSong(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_get_likesong.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&usrid="+usrId;
		logResult(1, url);
	}
	
	public void requestMyScore(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_get_myscore.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&usrid="+usrId;
		logResult(1, url);
	}
	
	public void requestUserTicketInfo(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_get_userticketinfo.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&usrid="+usrId;
		logResult(1, url);
	}
	
	public void requestAccountEnInfo(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_get_account_eninfo.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&usrid="+usrId;
		logResult(1, url);
	}
	
	public void requestFreeCableInfo(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_get_freecable_cableinfo.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&usrid="+usrId;
		logResult(1, url);
	}
	
	/**
	 * Sends the app and score-list versions along with the device identity; requestUpdateProcInfo
	 * below sends the same fields except scorelist_lang.
	 */
	public void requestFirstProcInfo(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String appVer
			,String scoreListVer
			,String scorelistLang
			,String ctryInfo){
		url = ssAtvUrls[serverIndex] +"ac_get_firstprocinfo_v3.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&app_ver="+appVer;
		url += "&scorelist_ver="+scoreListVer;
		url += "&scorelist_lang="+scorelistLang;
		url += "&ctryinfo="+ctryInfo;
		logResult(1, url);
	}
	
	public void requestUpdateProcInfo(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String appVer
			,String scoreListVer
			,String ctryInfo){
		url = ssAtvUrls[serverIndex] +"ac_get_updateprocinfo_v3.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&app_ver="+appVer;
		url += "&scorelist_ver="+scoreListVer;
		url += "&ctryinfo="+ctryInfo;
		logResult(1, url);
	}
	
	/**
	 * Unlike the others, this request names the session parameter ses_id and fixes gubun to 1; no
	 * device identifiers are sent.
	 */
	public void requestSaveReviewAlter(String userMail
			,String sessionId){
		url = ssAtvUrls[serverIndex] +"ac_save_reviewalter.asp?";
		url += "usermail="+Uri.encode(userMail);
		url += "&gubun=1";
		url += "&ses_id="+sessionId;
	}
	
	public void requestDlScoreInfo(String macId
			,String udId
			,String usrId
			,String sessionId
			,String siteCode
			,String scoreCd){
		url = ssAtvUrls[serverIndex] +"ac_get_dlscoreinfo.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&usrid="+usrId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&score_cd="+scoreCd;
	}
	
	public void requestScoreInfoAfterAd(String macId
			,String udId
			,String usrId
			,String sessionId
			,String siteCode
			,String scoreCd
			,boolean svcGb){
		url = ssAtvUrls[serverIndex] +"ac_get_scoreinfo_afterad.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&usrid="+usrId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&score_cd="+scoreCd;
		// The boolean becomes the text 1 or 0, so true ends the query with
		// &score_cd=<code>&svc_gb=1.
		if(svcGb){
			url += "&svc_gb="+"1";
		}else{
			url += "&svc_gb="+"0";
		}
	}
	
	public void requestSetDlScoreCounting(String macId
			,String udId
			,String usrId
			,String sessionId
			,String siteCode
			,String scoreCd){
		url = ssAtvUrls[serverIndex] +"ac_set_dlscorecounting.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&usrid="+usrId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&score_cd="+scoreCd;
	}
	
	public void requestSaveMailingChecked(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String usrId
			,String checked){
		url = ssAtvUrls[serverIndex] +"ac_save_mailing_checked.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&usrid="+usrId;
		url += "&checked="+checked;
		logResult(1, url);
	}
	
	public void requestScorePayInfo(String macId
			,String udId
			,String usrId
			,String sessionId
			,String siteCode
			,String scoreCd
			,String svcGb
			){
		url = ssAtvUrls[serverIndex] +"ac_get_scorepayinfo_v4.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&usrid="+usrId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&score_cd="+scoreCd;
		url += "&svc_gb="+svcGb;
		// Only the log text gets the m_strRequestUrl[...] wrapper; url itself stays plain. svcGb
		// arrives here as a string, unlike the boolean in requestScoreInfoAfterAd.
		String msg = "m_strRequestUrl["+ url +"]";
		logResult(1, msg);
	}
	
	public void requestLoginUser(String userMail
			,String userPw
			,String macId
			,String udId
			,String sessionId
			,String siteCode
			,String en){
		url = ssAtvUrls[serverIndex] +"ac_login_user.asp?";
		url += "usermail="+Uri.encode(userMail);
		// The password is encoded so separators inside it stay in its value; e.g. a&b becomes
		// a%26b instead of starting a new parameter. en is appended raw.
		url += "&userpw="+Uri.encode(userPw);
		url += "&mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&en="+en;
	}
	
	public void requestRegistMember(String userMail
			,String userPw1
			, String userPw2
			,String userAgree
			,String recommId
			,String macId
			,String udId
			,String sessionId
			,String siteCode){
		url = ssAtvUrls[serverIndex] +"ac_regist_member.asp?";
		url += "usermail="+Uri.encode(userMail);
		// Both password copies are Uri.encode'd, while useragree and recomm_id go in unescaped.
		url += "&userpw1="+Uri.encode(userPw1);
		url += "&userpw2="+Uri.encode(userPw2);
		url += "&useragree="+userAgree;
		url += "&recomm_id="+recommId;
		url += "&mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		logResult(1, url);
	}
	
	public void requestRegistTicket(String ticketCd
			,String userMail
			,String macId
			,String udId
			,String sessionId
			,String siteCode){
		url = ssAtvUrls[serverIndex] +"ac_regist_ticket.asp?";
		url += "ticket_cd="+ticketCd;
		url += "&usermail="+Uri.encode(userMail);
		url += "&mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
	}
	
	public void requestIpInfo(){
		// Ignores serverIndex: the URL is a fixed absolute address with no query, sent as a plain
		// GET when run with a fetch code.
		url = "https://service.example/ip_info_v2.asp";
		logResult(1, "ip Query");
	}
	
	public void requestSaveUsingTime(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String songId
			,String autoUsingTime
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_save_usingtime.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		// Uses the spellings song_id and usr_id, unlike the usrid of the song-list requests.
		url += "&song_id="+songId;
		url += "&using_time="+autoUsingTime;
		url += "&usr_id="+usrId;
	}
	
	public void requestSavePlayData(String macId ,String udId ,String sessionId ,String siteCode ,String songId
			,String bpm ,String handPos ,String songTitle ,String canvasWidth ,String canvasHeight ,String usrId ,String playData){
		// Unlike the other request methods, this one sends immediately on the calling thread: it
		// posts a form to ac_userplaydata_save.asp, reads the reply into response and reports
		// state 506. run calls it with the field values for codes 408, 409 and 411, so all three
		// codes report 506.
		try{

			URL urlObject = new URL(ssAtvUrls[serverIndex] +"ac_userplaydata_save.asp");
			HttpURLConnection httpConnection = (HttpURLConnection) urlObject.openConnection();
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");

			httpConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");

			// Only stitle and play_data are URL-encoded, with spaces becoming +; String.valueOf
			// turns a null title into the text null before encoding. model_nm comes last and has
			// no trailing &.
			StringBuffer params = new StringBuffer()  

			.append("mac_id").append("=").append(macId).append("&")

			.append("ud_id").append("=").append(udId).append("&")

			.append("session_id").append("=").append(sessionId).append("&")

			.append("site_cd").append("=").append(siteCode).append("&")

			.append("sid").append("=").append(songId).append("&")

			.append("bpm").append("=").append(bpm).append("&")

			.append("hand_pos").append("=").append(handPos).append("&")

			.append("stitle").append("=").append(URLEncoder.encode(String.valueOf(songTitle), "UTF-8")).append("&")

			.append("canvaswidth").append("=").append(canvasWidth).append("&")

			.append("canvasheight").append("=").append(canvasHeight).append("&")

			.append("usr_id").append("=").append(usrId).append("&")

			.append("play_data").append("=").append(URLEncoder.encode(String.valueOf(playData), "UTF-8")).append("&")
				
			.append("model_nm").append("=").append(Build.MODEL)
			;


			// The body is written as UTF-8 and flushed before getInputStream, which is the call
			// that completes the request and waits for the reply.
			OutputStreamWriter outStream = new OutputStreamWriter(httpConnection.getOutputStream(),"UTF-8");

			PrintWriter writer = new PrintWriter(outStream);

			writer.write(params.toString());

			writer.flush();

			BufferedInputStream bufReader = new BufferedInputStream(httpConnection.getInputStream(), 1024*10);

			BufferedReader br = new BufferedReader(new InputStreamReader(bufReader, "UTF-8"));

			String line="";

			int iCount=0;

			String retData="";

			// readLine drops each line terminator, so lines are rejoined with \r\n between them
			// and none after the last: reply lines OK and 1 give OK\r\n1, and an empty body gives
			// the empty string.
			while((line=br.readLine()) != null )

			{

				if(iCount > 0) retData += "\r\n";

				retData += line;

				iCount ++;

			}
			
			response = retData;

			logResult(1, retData);

			bufReader.close();

			// Sent only after response is assigned, so the handler sees the finished body; an
			// exception anywhere above skips it.
			notifyState(506);

		}catch (Exception e) {

			// Errors are printed and swallowed here, so the handler gets no message and a caller
			// waiting for 506 hears nothing on failure.
			System.out.println(e);  

		}	
	}
	
	public void requestSaveKbdConnInfo(String userId
			,String udId
			,String sessionId
			,String connType
			,String kbdInfo
			,String kbdLink
			,String connMemo){
		// Parameters are appended raw; after building, every space in the URL is replaced by %20,
		// e.g. a conn_memo of usb hub becomes usb%20hub.
		url = ssAtvUrls[serverIndex] +"ac_save_kbdconninfo.asp";
		
		url += "?userid="+userId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&conn_type="+connType;
		
		url += "&kbd_info="+kbdInfo;
		url += "&kbd_link="+kbdLink;
		url += "&conn_memo="+connMemo;
		
		url = " "+url.replaceAll(" ", "%20");
	}
	
	public void requestEnterLog(String macId
			,String sessionId
			,String udId
			,String modelGroup
			,String site
			,String appVer
			,String model
			,String usrId
			,boolean kbdConn
			,boolean svcGb){
		url = ssAtvUrls[serverIndex] +"ac_enterlog_v7.asp?";
		url += "mac_id="+macId;
		url += "&session_id="+sessionId;
		url += "&ud_id="+udId;
		url += "&model_group="+modelGroup;
		url += "&site="+site;
		url += "&appver="+appVer;
		// Each boolean becomes 1 or 0 and model is Uri.encode'd; e.g. kbdConn true and svcGb false
		// end the query with &kbd_conn=1&svc_gb=0.
		url += "&model_nm="+Uri.encode(model);
		url += "&usr_id="+usrId;
		if(kbdConn){
			url += "&kbd_conn="+"1";
		}else{
			url += "&kbd_conn="+"0";
		}
		if(svcGb){
			url += "&svc_gb="+"1";
		}else{
			url += "&svc_gb="+"0";
		}
	}
	
	public void requestSubEnter(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String menu
			,String gb
			,String desc1
			,String modelNm
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_subenter_002.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&menu="+menu;
		url += "&gb="+gb;
		url += "&desc1="+desc1;
		// Only modelNm passes through Uri.encode; menu, gb and desc1 go in unescaped.
		url += "&model_nm="+Uri.encode(modelNm);
		url += "&usr_id="+usrId;
	}
	
	public void requestScreenshotLog(String macId
			,String udId
			,String sessionId
			,String scoreCd
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_screenshot_log.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&score_cd="+scoreCd;
		url += "&usr_id="+usrId;
	}
	
	public void requestSearchTextLog(String macId ,String udId ,String sessionId
			,String scoreCd ,String usrId ,String keyword){
		url = ssAtvUrls[serverIndex] +"ac_save_searchtext_log.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&score_cd="+scoreCd;
		url += "&usr_id="+usrId;
		try {
			// URLEncoder uses form encoding, so a keyword such as piano song becomes piano+song.
			// If the encoding exception were thrown, the keyword parameter would be left off the
			// URL entirely.
			url += "&keyword="+URLEncoder.encode(keyword,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void requestLectureUseInfo(String macId
			,String udId
			,String modelGroup
			,String site
			,String appVer
			,String model
			,String usrId){
		// This request sends no session_id; the identity is the device, model and usr_id.
		url = ssAtvUrls[serverIndex] +"ac_get_lecture_useinfo.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&model_group="+modelGroup;
		url += "&site="+site;
		url += "&appver="+appVer;
		url += "&model_nm="+Uri.encode(model);
		url += "&usr_id="+usrId;
	}
	
	public void requestSetUserLikeScore(String macId
			,String udId
			,String sessionId
			,String siteCode
			,String scoreCd
			,String like
			,String usrId){
		url = ssAtvUrls[serverIndex] +"ac_set_userlikescore.asp?";
		url += "mac_id="+macId;
		url += "&ud_id="+udId;
		url += "&session_id="+sessionId;
		url += "&site_cd="+siteCode;
		url += "&score_cd="+scoreCd;
		url += "&like="+like;
		url += "&usr_id="+usrId;
	}
	
	public void requestCheckSubscription(String usrId){
		// Only the user id is sent; e.g. usrId 42 gives ssAtvUrls[serverIndex] +
		// ac_get_check_subscription.asp?usr_id=42.
		url = ssAtvUrls[serverIndex] +"ac_get_check_subscription.asp?";
		url += "usr_id="+usrId;
	}
	
	public void setPostData(StringBuffer postData){
		this.postData = null;
		// The buffer is kept by reference, so changes made to it before sendPostRequest writes it
		// are sent too.
		this.postData = postData;
	}

	public void setRequestCode(int requestCode){
		// Must be set before start; run reads it to choose the path, and the fetch and post
		// methods read it again to pick the state.
		this.requestCode = requestCode;
	}
	
	public void setUrl(String url){
		// Replaces whatever a request method built; sendPostRequest posts to whatever url holds at
		// that point.
		this.url = url;
	}
	
	@Override
	public void run() {
		// Codes fall into three groups: the listed GET codes go to fetchAndDispatch, 408, 409 and
		// 411 go to the play-data POST, and 447, 448, 462 and 463 go to sendPostRequest. Any other
		// code ends the thread without a request or a message.
		try {
			// the request code selects how the prepared request is sent
			switch (this.requestCode) {
			
				case 404:
				case 406:
				case 407:
				case 410:
				case 412:
				case 415:
				case 416:
				case 417:
				case 418:
				case 419:
				case 423:
				case 424:
				case 425:
				case 426:
				case 427:
				case 429:
				case 430:
				case 431:
				case 432:
				case 433:
				case 434:
				case 435:
				case 436:
				case 437:
				case 438:
				case 439:
				case 440:
				case 441:
				case 442:
				case 443:
				case 445:
				case 446:
				case 449:
				case 451:
				case 453:
				case 454:
				case 455:
				case 456:
				case 457:
				case 458:
				case 459:
				case 460:
				case 461:
				case 464:
				case 465:
				case 466:
				case 467:
					fetchAndDispatch();
					break;
					
				case 408:
				case 409:
				case 411:
					// These codes build the POST from the fields and ignore url and postData.
					requestSavePlayData(this.macId,this.udId,this.sessionId,this.siteCode,this.songId,this.bpm,this.handPos
							,this.songTitle,this.canvasWidth,this.canvasHeight,this.usrId,this.playData);
					break;
					
				case 447:
				case 448:
				case 462:
				case 463:
					// These codes post postData to url; each of the four has its own state in
					// sendPostRequest.
					sendPostRequest();
					break;
					
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a default GET on url, reads the full body, and maps the request code to a state for
	 * the handler. The reader and the connection are closed in finally, so they are released on
	 * success and failure alike.
	 */
	public void fetchAndDispatch(){
		HttpURLConnection httpConnection = null;
		BufferedReader br = null;

		try{

			URL urlObject = new URL(url);
			httpConnection = (HttpURLConnection) urlObject.openConnection();

			// getInputStream sends the request and throws on a connection failure or an HTTP error
			// status; either lands in the catch with no state sent.
			BufferedInputStream bufReader = new BufferedInputStream(httpConnection.getInputStream(), 1024*10);

			br = new BufferedReader(new InputStreamReader(bufReader, "UTF-8"));

			String line="";

			int iCount=0;

			String retData="";

			while((line=br.readLine()) != null )

			{

				if(iCount > 0) retData += "\r\n";

				retData += line;

				iCount ++;

			}
			
			response = retData;

			logResult(1, retData);

			bufReader.close();
			
			// report the state that belongs to the request code
			switch (requestCode) {
				// Most codes map to their own state, but 416 and 427 both report 513. Fetch codes
				// with no case here, such as 406, 407, 435, 436 and 440, store response but send
				// no message.
				case 404:
					notifyState(504);
					break;
				case 410:
					notifyState(508);
					break;
				case 412:
					notifyState(509);
					break;
				case 415:
					notifyState(512);
					break;
				case 416:
					notifyState(513);
					break;
				case 417:
					notifyState(514);
					break;
				case 418:
					notifyState(515);
					break;
				case 419:
					notifyState(516);
					break;
				case 423:
					notifyState(520);
					break;
				case 424:
					notifyState(521);
					break;
				case 425:
					notifyState(522);
					break;
				case 426:
					notifyState(523);
					break;
				case 427:
					notifyState(513);
					break;
				case 429:
					notifyState(524);
					break;
				case 430:
					notifyState(525);
					break;
				case 431:
					notifyState(526);
					break;
				case 432:
					notifyState(527);
					break;
				case 433:
					notifyState(528);
					break;
				case 434:
					notifyState(529);
					break;
				case 437:
					notifyState(531);
					break;
				case 438:
					notifyState(535);
					break;
				case 439:
					notifyState(533);
					break;
				case 441:
					notifyState(536);
					break;
				case 442:
					notifyState(537);
					break;
				case 443:
					notifyState(538);
					break;
				case 445:
					notifyState(540);
					break;
				case 446:
					notifyState(541);
					break;
				case 447:
					notifyState(542);
					break;
				case 448:
					notifyState(543);
					break;
				case 449:
					notifyState(544);
					break;
				case 451:
					notifyState(546);
					break;
				case 453:
					notifyState(547);
					break;
				case 454:
					notifyState(548);
					break;
				case 455:
					notifyState(549);
					break;
				case 456:
					notifyState(550);
					break;
				case 457:
					notifyState(551);
					break;
				case 458:
					notifyState(552);
					break;
				case 459:
					notifyState(553);
					break;
				case 460:
					notifyState(554);
					break;
				case 461:
					notifyState(555);
					break;
				case 464:
					notifyState(558);
					break;
				case 465:
					notifyState(559);
					break;
				case 466:
					notifyState(560);
					break;
				case 467:
					notifyState(561);
					break;
				default:
					break;
			}

		}catch (Exception e) {

			// The exception is only printed; response keeps its earlier value and no state is
			// sent.
			System.out.println(e);

		}finally {
			if(br != null) {
				// Closing br also closes the streams beneath it; a failure to close is ignored so
				// that disconnect still runs.
				try { br.close(); } catch (Exception e) { }
			}
			if(httpConnection != null) httpConnection.disconnect();

		}	
	}

	/**
	 * Same flow as fetchAndDispatch, but as a form POST of postData to url, with its own set of
	 * four reported codes.
	 */
	public void sendPostRequest(){
		HttpURLConnection httpConnection = null;
		PrintWriter writer = null;

		try{
	
			/** ## Request Data create */
	
			URL urlObject = new URL(url);
	
			httpConnection = (HttpURLConnection) urlObject.openConnection();
	
			httpConnection.setDefaultUseCaches(false);
	
			httpConnection.setDoInput(true);
	
			httpConnection.setDoOutput(true);
	
			httpConnection.setRequestMethod("POST");
	
			httpConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
	
	
	
			/** ## Request Data to Server */

			OutputStreamWriter outStream = new OutputStreamWriter(httpConnection.getOutputStream(),"UTF-8");

			writer = new PrintWriter(outStream);

			// A null postData throws here; the throw is caught below, so nothing is sent and no
			// state is reported.
			writer.write(postData.toString());

			writer.flush();
		
			/** ## Response Data from Server */
			BufferedInputStream bufReader = new BufferedInputStream(httpConnection.getInputStream(), 1024*10);

			BufferedReader br = new BufferedReader(new InputStreamReader(bufReader, "UTF-8"));

			String line="";

			int iCount=0;

			String retData="";

			while((line=br.readLine()) != null )

			{

				if(iCount > 0) retData += "\r\n";

				retData += line;

				iCount ++;

			}
			
			response = retData;

			logResult(1, retData);

			bufReader.close();
			
			// Only these four codes report a state; 447 and 448 give 542 and 543, the same states
			// fetchAndDispatch maps them to.
			switch (requestCode) {
			case 447:
				notifyState(542);
				break;
			case 448:
				notifyState(543);
				break;
			case 462:
				notifyState(556);
				break;
			case 463:
				notifyState(557);
				break;
			default:
				break;
			}


		}catch (Exception e) {

			System.out.println(e);  

		}finally {
			// Closing the writer closes the request output stream, and disconnect releases the
			// connection even after an error.
			if(writer != null) writer.close();
			if(httpConnection != null) httpConnection.disconnect();

		}

	}
	

	public void notifyState(int state) {

		Bundle bun = new Bundle();

		bun.putInt("state", state);

		// obtainMessage returns a message already aimed at this handler; sendMessage queues it for
		// the handler's thread, where the receiver reads the "state" int and then response.
		Message msg = handler.obtainMessage();

		msg.setData(bun);

		handler.sendMessage(msg);

	}
	
	public void logResult(int type, String msg){
	}


}
