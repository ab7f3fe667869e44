/*
 * Splash screen that gates entry to the app on a server date. Two seconds after onCreate,
 * capturarFecha requests the "fecha" endpoint and passes the first element's date to
 * compararFechas. A date strictly later than the fixed cutoff in the code shows an unavailability
 * dialog and closes the activity four seconds later. Any other parsed date opens Pantalla_Opciones
 * after one more second. A failed request or an unparsable date is only logged, and the splash
 * stays on screen.
 */
package com.mitalin.votointeligente;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pantalla2 extends AppCompatActivity {
  // Duración en milisegundos del splash
  private final int DURACION_SPLASH = 2000;
  /**
   * Extra delay, in milliseconds, between a passed date check and opening the options screen.
   */
  private final int DURACION_SPLASH2 = 1000;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be requested before setContentView for the window feature to apply.
    this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_pantalla2);

    new Handler().postDelayed(new Runnable(){
      public void run(){

       capturarFecha();

      };
    }, DURACION_SPLASH);
  }

public void capturarFecha(){

  RequestQueue requestQueue = Volley.newRequestQueue(this);
  final String url_servidor_fecha="http://"+System.getProperty("servidor1","203.0.113.10")+"/Voto/public/index.php/api/fecha";
  JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url_servidor_fecha, null, new Response.Listener<JSONArray>() {
    @Override
    public void onResponse(JSONArray response) {

      try {
        // Only the "fecha" field of the first array element is used. An empty array lands in the
        // catch block.
        JSONObject auxiliar = response.getJSONObject(0);
compararFechas(auxiliar.getString("fecha"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }, new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
      Log.d("Error.Response", String.valueOf(error.getMessage()));
    }
  });
  requestQueue.add(jsonArrayRequest);

}
  public void compararFechas(String feza){
    // parse() reads only the leading yyyy-MM-dd part, so a trailing time of day in the server
    // value is ignored.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    String fechaInicial = "2018-10-07";

    try {
      Date fechaDate1 = sdf.parse(feza);
      Date fechaDate2 = sdf.parse(fechaInicial);
      // Only a strictly later date blocks the app. The cutoff day itself still opens the options
      // screen.
      if (fechaDate1.compareTo(fechaDate2) > 0) {
        mostrarDialog();
     // Four seconds in one-second ticks. The ticks do nothing, and only onFinish closes the
     // activity, leaving the dialog visible until then.
     CountDownTimer countDownTimer=new CountDownTimer(4000,1000) {
           @Override
           public void onTick(long millisUntilFinished) {

          }

          @Override
           public void onFinish() {
              finish();
           }
         };
         countDownTimer.start();
      } else {
       cambioDePantalla();
      }
      // Logs the raw comparison result: negative, zero or positive.
      Log.e("Valor ",""+fechaDate1.compareTo(fechaDate2));
    } catch (ParseException ex) {
      ex.printStackTrace();
    }

  }

  public void cambioDePantalla(){
    new Handler().postDelayed(new Runnable(){
      public void run(){
        // finish() removes the splash, so pressing back from the options screen does not return
        // here.
        Intent main = new Intent(Pantalla2.this.getApplicationContext(), Pantalla_Opciones.class);
        Pantalla2.this.startActivity(main);
        Pantalla2.this.finish();
      };
    }, DURACION_SPLASH2);
  }
  public void  mostrarDialog(){

    AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
    dialogo1.setTitle("");
    dialogo1.setMessage("Esta app ya no se encuentra disponible");
    dialogo1.create().show();
  }

}
