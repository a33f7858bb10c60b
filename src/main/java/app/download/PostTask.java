package app.download;

import android.os.AsyncTask;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * param[0] is the URL and param[1] the value. With fewer than two params, the exception is caught
 * and "" is returned.
 */
public class PostTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... param) {
        String result = "";

        HttpURLConnection httpCon = null;
        try {
            URL url = new URL(param[0]);    // 접속할 url 설정(param[0]은 주소)
            httpCon = (HttpURLConnection) url.openConnection();       // httpConnect 객체 생성
            httpCon.setRequestMethod("POST");                                 // method : GET or POST
            httpCon.setDoOutput(true);                                        // 이 연결을 출력에 사용할지 여부(param[1]은 파라메타값)
            DataOutputStream wr = new DataOutputStream(httpCon.getOutputStream());    // buffer(임시보관) 설정
            // writeBytes keeps only the low byte of each char, and param[1] is not URL-encoded.
            // Non-ASCII text therefore does not arrive intact.
            wr.writeBytes("PostData=" + param[1]);                  // buffer에 값을 쓴다.
            wr.flush();
            wr.close();

            InputStream is = httpCon.getInputStream();                // 결과값 읽기
            InputStreamReader reader = new InputStreamReader(is);
            int data = reader.read();
            while (data != -1) {
                result += (char) data;                       // 결과값은 data에 담겨있다. 아스키 코드이므로 문자로 형변환
                data = reader.read();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpCon != null) httpCon.disconnect();      // httpCon이 열려 있다면 닫기(메모리 누수 방지)
        }
        return result;                                     // onPostExcute 메서드로 리턴됨
    }

    @Override
    protected void onPostExecute(String onPostExecuted) {
        super.onPostExecute(onPostExecuted);

        Log.e("TAG", onPostExecuted);

    }

}
