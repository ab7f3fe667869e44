/*
 * Builds a wide comparison table of all candidates for one place. onCreate shows the "lugar" extra
 * and passes the "dato" extra to llenarTabla, which requests the Candidatos endpoint on the
 * "servidor2" host. Columns come from the keys of the first array element after its first five.
 * The header row is built twice: one copy is added straight to tablita and stays fixed. The other,
 * with zero height, opens tablaPadre, which sits inside a vertical ScrollView together with one
 * row per candidate. Every element is read by key position, so all elements must share the first
 * element's key order. Back returns to Provincia_Activity with the "zona" extra passed through.
 */
package com.mitalin.votointeligente;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetalleHorizontal extends AppCompatActivity {
    /**
     * Looked up and cleared in llenarTabla each time it runs.
     */
    TableLayout tablita;
    TextView mensaje;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_horizontal);

        TextView lugar= findViewById(R.id.Lugar);
       // Used as the UBIGEO path segment of the Candidatos request.
       final String direccion=getIntent().getStringExtra("dato");
        lugar.setText(getIntent().getStringExtra("lugar"));
       llenarTabla(direccion);
    }

    @Override
    public void onBackPressed() {
        // Back is replaced by an explicit return to the list screen. The "zona" extra is handed on
        // so that screen opens in the same mode, and finish() drops this screen.
        Intent intent = new Intent(getApplicationContext(), Provincia_Activity.class);
        intent.putExtra("zona", getIntent().getStringExtra("zona"));
        startActivity(intent);
        finish();

    }

    public void llenarTabla(String UBIGEO) {
        tablita=findViewById(R.id.tablita);
        // Clearing first means a repeated call replaces the table instead of stacking a second one
        // below it.
        tablita.removeAllViews();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Log.e("UBIGEO ", UBIGEO);
        // The host comes from the "servidor2" system property, with a fixed fallback when it is
        // unset.
        String dire="http://"+System.getProperty("servidor2","203.0.113.20")+"/Voto/public/index.php/api/Candidatos/"+UBIGEO;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, dire, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The queue serves only this request and is stopped once the answer arrives.
                requestQueue.stop();

                try {

                    //SALTAR LOS PRIMEROS 5 CAMPOS
                    //SE RECORREN LAS LLAVES DEL PRIMER REGISTRO
                    int saltarcampos=5;
                    // Column names come only from the first element, and an empty array throws
                    // JSONException here. For example, 12 keys give 12 - 5 = 7 data columns plus
                    // the CANDIDATO column.
                    JSONObject auxilia = response.getJSONObject(0);
                    Iterator<String>llavess = auxilia.keys();

                    // This first header copy goes straight into tablita, outside the ScrollView
                    // added later, so it stays visible while the rows scroll vertically.
                    TableLayout tablePadre=new TableLayout(DetalleHorizontal.this.getApplicationContext());
                    TableRow tablaux2 = new TableRow(DetalleHorizontal.this.getApplicationContext());
                    // This single LayoutParams object is shared by these header cells and later by
                    // every name and data cell, so changing it affects all of them.
                    TableRow.LayoutParams tamTablaux=new TableRow.LayoutParams();

                    for(int i = 0 ; i < saltarcampos ; i++){
                        // The first five keys are skipped and never become columns.
                        llavess.next();

                    }

                    TextView columnaCandidatoFija = new TextView(DetalleHorizontal.this.getApplicationContext());
                    TableRow.LayoutParams tamTextFijoInicio1=new TableRow.LayoutParams();
                    tamTextFijoInicio1.setMargins(2,5,2,5);

                    columnaCandidatoFija.setText("CANDIDATO");
                    columnaCandidatoFija.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    columnaCandidatoFija.setTextColor(Color.BLACK);
                    columnaCandidatoFija.setTextSize(10);
                    // 600 px, the same width given to the image-and-name cell that starts each
                    // candidate row.
                    columnaCandidatoFija.setWidth(600);
                    columnaCandidatoFija.setBackgroundResource(R.drawable.tablaladoizquierdo);
                    columnaCandidatoFija.setPadding(2,10,2,10);
                    columnaCandidatoFija.setLayoutParams(tamTextFijoInicio1);

                    tablaux2.addView(columnaCandidatoFija);

                    // Runs once per remaining key, so it always uses up the iterator exactly.
                    for(int i = 0 ; i < auxilia.length()-saltarcampos ; i++){
                        String nombreColumna=llavess.next();
                        nombreColumna=nombreColumna.trim();
                        TextView columnaCabecera = new TextView(DetalleHorizontal.this.getApplicationContext());
                        columnaCabecera.setText(nombreColumna.toUpperCase());
                        columnaCabecera.setTextColor(Color.BLACK);
                        columnaCabecera.setTextSize(10);
                        columnaCabecera.setWidth(190);
                        columnaCabecera.setPadding(10,10,10,10);
                        tamTablaux.setMargins(2,5,2,5);

                        // The first column uses the center background, because the rounded left
                        // edge belongs to the CANDIDATO cell. The last column gets the right-edge
                        // background. With 7 columns, i = 6 is the right edge. With a single
                        // column, i == 0 matches first and no right edge is drawn.
                        if(i==0){
                            columnaCabecera.setBackgroundResource(R.drawable.tablacentro);
                            columnaCabecera.setPadding(2,10,2,10);
                        }else if(i==auxilia.length()-saltarcampos-1){

                            columnaCabecera.setBackgroundResource(R.drawable.tablaladoderecho);
                            columnaCabecera.setPadding(2,10,2,10);
                        }else{
                            columnaCabecera.setBackgroundResource(R.drawable.tablacentro);
                        }

                        columnaCabecera.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        columnaCabecera.setLayoutParams(tamTablaux);

                        tablaux2.addView(columnaCabecera);

                    }
                    tablePadre.addView(tablaux2);
                    //TABLA PARA UBICAR DE FORMA FIJA LOS CAMPOS INICIALES DEL JSON
                    tablita.addView(tablePadre);


                    JSONObject auxiliar = response.getJSONObject(0);
                    // A fresh iterator is needed because the one used for the fixed header is
                    // already used up.
                    Iterator<String>llaves =auxiliar.keys();

                    //LAYOUT PADRE PARA COLOCAR VARIOS TABLAS HIJOS ADENTRO
                    TableLayout tablaPadre=new TableLayout(DetalleHorizontal.this.getApplicationContext());
                    TableRow tablaux = new TableRow(DetalleHorizontal.this.getApplicationContext());
                    TableRow.LayoutParams tamTextFijoInicio=new TableRow.LayoutParams();
                    for(int i = 0 ; i < saltarcampos ; i++){
                        llaves.next();

                    }
//CANDIDATOS
                    TextView columnaCandidato = new TextView(DetalleHorizontal.this.getApplicationContext());
                    TableRow.LayoutParams tamTextFijo=new TableRow.LayoutParams();
                    tamTextFijo.setMargins(2,5,2,5);
                    // Zero height hides this second header copy behind the fixed one. Its cells
                    // still give tablaPadre's columns the same widths as the header above.
                    tamTextFijo.height=0;//ALTURA DE TEXTVIEW

                    columnaCandidato.setText("CANDIDATO");
                    columnaCandidato.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    columnaCandidato.setTextColor(Color.BLACK);
                    columnaCandidato.setTextSize(10);
                    columnaCandidato.setWidth(600);
                    columnaCandidato.setBackgroundResource(R.drawable.tablaladoizquierdo);
                    columnaCandidato.setPadding(2,10,2,10);
                    columnaCandidato.setLayoutParams(tamTextFijo);
                    tablaux.addView(columnaCandidato);

                    for(int i = 0 ; i < auxiliar.length()-saltarcampos ; i++){
                        String nombreColumna=llaves.next();
                        nombreColumna=nombreColumna.trim();
                        TextView columnaCabecera = new TextView(DetalleHorizontal.this.getApplicationContext());
                        columnaCabecera.setText(nombreColumna.toUpperCase());
                        columnaCabecera.setTextColor(Color.BLACK);
                        columnaCabecera.setTextSize(10);
                        columnaCabecera.setWidth(190);
                        columnaCabecera.setPadding(10,10,10,10);
                        tamTextFijoInicio.setMargins(2,5,2,5);
                        // Every cell in this row shares tamTextFijoInicio, so the zero height
                        // applies to all of them.
                        tamTextFijoInicio.height=0;//ALTURA DE TEXTVIEW

                        if(i==0){
                            columnaCabecera.setBackgroundResource(R.drawable.tablacentro);
                            columnaCabecera.setPadding(2,10,2,10);
                        }else if(i==auxiliar.length()-saltarcampos-1){

                            columnaCabecera.setBackgroundResource(R.drawable.tablaladoderecho);
                            columnaCabecera.setPadding(2,10,2,10);
                        }else{
                            columnaCabecera.setBackgroundResource(R.drawable.tablacentro);
                        }

                        columnaCabecera.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        columnaCabecera.setLayoutParams(tamTextFijoInicio);

                        tablaux.addView(columnaCabecera);


                        try{

                            // Logs the first element's value for each column. A missing key is
                            // caught and logged so the header build continues.
                            Log.e("VALORES ", auxilia.getString(nombreColumna));
                        }catch (JSONException e){
                            Log.e("ERROR ",e.getMessage());
                        }
                    }
                    tablaPadre.addView(tablaux);


                    // One table row per array element. Index i also picks the stripe color.
                    for (int i = 0 ; i<response.length();i++) {

                        TableRow tablaux1 = new TableRow(DetalleHorizontal.this.getApplicationContext());
                        JSONObject aux = response.getJSONObject(i);
                        Iterator<String>llave =aux.keys();
                        TableLayout tablaIntermedia=new TableLayout(DetalleHorizontal.this.getApplicationContext());
                        TableRow.LayoutParams tableParams=new TableRow.LayoutParams();
                        // The image-and-name block is held in its own inner table at 600 px,
                        // matching the CANDIDATO header width.
                        tableParams.width=600;


                        TableRow tabladentro = new TableRow(DetalleHorizontal.this.getApplicationContext());
                        TableRow.LayoutParams tablaFotoCandidato=new TableRow.LayoutParams();
                        tablaFotoCandidato.width=80;
                        tablaFotoCandidato.height=80;

                        ImageView fotoPartido=new ImageView(DetalleHorizontal.this.getApplicationContext());
                        ImageView FotoCandidato=new ImageView(DetalleHorizontal.this.getApplicationContext());
                        TextView NombreCandidato=new TextView(DetalleHorizontal.this.getApplicationContext());
                        //FOTO PARTIDO
                        Picasso.get().load(aux.getString("fotoPartido").replace(" ","%20")).into(fotoPartido);

                        //FOTO CANDIDATO
                        Picasso.get().load("http://"+System.getProperty("servidor2","203.0.113.20")+"/imagenes/candidatos/"+aux.getString("DNI").trim()+".jpg").into(FotoCandidato);

                        fotoPartido.setLayoutParams(tablaFotoCandidato);
                        // Both images share one 80x80 params object.
                        FotoCandidato.setLayoutParams(tablaFotoCandidato);


                        // The first two keys are read and discarded. The third and fourth are
                        // taken as the name and paternal surname purely by position.
                        aux.getString(llave.next());
                        aux.getString(llave.next());
                        String nombre=aux.getString(llave.next());
                        String apellidoPaterno=aux.getString(llave.next());

                        NombreCandidato.setText(nombre.toUpperCase()+" "+apellidoPaterno.toUpperCase());

                        //ALTURA TEXTVIEW
                        NombreCandidato.setPadding(2,20,2,10);
                        NombreCandidato.setLayoutParams(tamTablaux);
                        NombreCandidato.setTextColor(Color.BLACK);
                        NombreCandidato.setTextSize(10);


                        tabladentro.addView(fotoPartido);
                        tabladentro.addView(FotoCandidato);
                        tabladentro.addView(NombreCandidato);

                        tablaIntermedia.setLayoutParams(tableParams);
                        tablaIntermedia.addView(tabladentro);
                        tablaux1.addView(tablaIntermedia);
                        // Uses up the fifth key, so the iterator is in step with the five skipped
                        // header keys when the data loop starts.
                        aux.getString(llave.next());

                        // Runs aux.length() - 5 times. An element with a different key count
                        // produces a different number of cells than the header has.
                        for(int j = 0; j < aux.length()-saltarcampos ; j++){

                            String campo=llave.next();
                            TextView columnaDato = new TextView(DetalleHorizontal.this.getApplicationContext());
                            String detalle=aux.getString(campo);

                            // A JSON null comes back from getString as the text "null" and is
                            // shown as "--".
                            if(detalle.equals("null")){
                                columnaDato.setText("--");
                            }
                            else if(campo.equalsIgnoreCase("Ingresos anual privado (S/)") ||
                                    campo.equalsIgnoreCase("Ingreso anual público (S/)")
                                    || campo.equalsIgnoreCase("Inmuebles (S/)")
                                    || campo.equalsIgnoreCase("Muebles (S/)") ){

                                try {
                                    // The money fields are parsed as double and shown with no
                                    // decimals and grouping separators. For example, 1234567.8
                                    // becomes "1,234,568" under a locale that uses commas, because
                                    // DecimalFormat follows the default locale.
                                    columnaDato.setText(new DecimalFormat("#,###,###,###").format(Double.parseDouble(detalle)));
                                } catch (NumberFormatException e) {
                                    // A value that is not a number is shown unchanged rather than
                                    // failing the row.
                                    columnaDato.setText(detalle);
                                }
                            }else{
                                columnaDato.setText(detalle);
                            }


                            columnaDato.setTextColor(Color.BLACK);
                            columnaDato.setTextSize(11);

                            columnaDato.setPadding(2,20,2,10);
                            // Even rows get light gray and odd rows get white. The color depends
                            // only on i, so setting it again for each cell gives the same result.
                            if(i%2==0){
                                tablaux1.setBackgroundColor(Color.rgb(225,225,225));

                            }else if(i%2!=0){
                                tablaux1.setBackgroundColor(Color.rgb(255,255,255));
                            }

                            columnaDato.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            columnaDato.setLayoutParams(tamTablaux);
                            tablaux1.addView(columnaDato);

                        }


                        tablaPadre.addView(tablaux1);

                    }

                    //SCROLL VERTICAL PARA QUE PUEDA EXISTIR UNA BARRA DE DESPLAZAMIENTO VERTICAL ADEMAS DE LA HORIZONTAL
                    ScrollView scrollVertical=new ScrollView(DetalleHorizontal.this.getApplicationContext());
                    // The zero-height header copy and all candidate rows scroll together. tablita
                    // ends up holding the fixed header followed by this ScrollView.
                    scrollVertical.addView(tablaPadre);
                    tablita.addView(scrollVertical);
                } catch (JSONException e) {
                    // A parse failure is only printed. Rows already built are lost, because
                    // tablaPadre is attached to tablita only after the loop finishes.
                    e.printStackTrace();

                }

                // Logs the full response whether or not parsing succeeded.
                Log.d("Response", response.toString());


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // On a failed request only the error is logged, so the screen shows just the place
                // name.
                Log.e("Error.Response", String.valueOf(error));
            }

        });
        requestQueue.add(jsonArrayRequest);
    }
}
