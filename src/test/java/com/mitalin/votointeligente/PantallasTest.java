/*
 * Runs the app's activities on the JVM under Robolectric against a local HTTP server, which is
 * created in the first @Before and kept in a static field for the later tests. Each test builds
 * one activity through resume, lets the main looper run until the server's answer is on screen,
 * and then checks texts, colours, backgrounds and the Intent the activity starts next. esperar
 * polls a condition while it advances the looper. siguiente takes the next started Intent and
 * checks its target class. textos flattens a view into the texts of its TextViews, depth first.
 */
package com.mitalin.votointeligente;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorVoto;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {
    /**
     * Static, so every test in this class talks to the same server, database and port.
     */
    private static ServidorVoto servidor;

    /** The host's part: the server stand-in, both address settings pointed at it, Picasso's provider. */
    @Before
    public void prepararAnfitrion() throws Exception {
        // Only the first call creates the server, so the address written below is the same value
        // on every later call.
        if (servidor == null) servidor = new ServidorVoto();
        // Both properties are set before the test body builds any activity.
        System.setProperty("servidor1", servidor.direccion);
        System.setProperty("servidor2", servidor.direccion);
        // Registering PicassoProvider gives Picasso the Context it needs, so an activity can load
        // a photo during the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The start: the launcher, as the README's start command runs it, printing what it shows. */
    @Test
    public void inicioAvisaQueLaAppYaNoEstaDisponibleYSeCierra() throws Exception {
        // setup() runs create, start and resume before the clock is moved.
        Pantalla2 splash = Robolectric.buildActivity(Pantalla2.class).setup().get();
        // Two seconds of looper time pass before the dialog is looked for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The dialog can appear only after further looper work, so esperar keeps advancing until
        // there is one.
        esperar(() -> ShadowDialog.getLatestDialog() != null);
        TextView aviso = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        System.out.println("Pantalla2 muestra: " + aviso.getText());
        assertEquals("Esta app ya no se encuentra disponible", aviso.getText().toString());
        // While the message is showing, the activity must still be open.
        assertFalse(splash.isFinishing());
        // Four more seconds, six in all since setup, after which the activity must be finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("Pantalla2 cerrada: " + splash.isFinishing());
        assertTrue(splash.isFinishing());
        // It closes without starting any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void elMenuAbreLaEleccionDeLugarConSuZona() {
        Pantalla_Opciones menu = Robolectric.buildActivity(Pantalla_Opciones.class).setup().get();
        // siguiente consumes each started Intent, so the second check sees only the second click's
        // Intent.
        menu.findViewById(R.id.botonprovincial).performClick();
        assertEquals("Provincia", siguiente(menu, Provincia_Activity.class).getStringExtra("zona"));
        menu.findViewById(R.id.botondistrital).performClick();
        assertEquals("Distrito", siguiente(menu, Provincia_Activity.class).getStringExtra("zona"));
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void elegirUnDistritoAbreSusCandidatos() throws Exception {
        Provincia_Activity eleccion = eleccion("Distrito");
        assertEquals("SELECCIONE UN DISTRITO", texto(eleccion, R.id.titulo));
        Spinner lugares = lugares(eleccion);
        // Position 0 is the placeholder, followed by the places in the order the server lists
        // them.
        assertEquals(Arrays.asList("Seleccione", "LIMA - SAN JUAN DE LURIGANCHO", "LIMA - VILLA EL SALVADOR"),
                elementos(lugares));

        // The listener is called by hand for position 0, because setSelection(0) on the already
        // selected item would not fire it; picking the placeholder must start nothing.
        lugares.getOnItemSelectedListener().onItemSelected(lugares, null, 0, 0);
        assertNull(shadowOf(eleccion).getNextStartedActivity());

        // setSelection(1) delivers its callback through the looper, so idle() has to run before
        // the started Intent can be read.
        lugares.setSelection(1);
        shadowOf(getMainLooper()).idle();
        Intent detalle = siguiente(eleccion, DetalleHorizontal.class);
        assertEquals("Distrito", detalle.getStringExtra("zona"));
        // The extra "dato" carries the code of the chosen place, which is 150132 for the item at
        // position 1.
        assertEquals("150132", detalle.getStringExtra("dato"));
        assertEquals("LIMA - SAN JUAN DE LURIGANCHO", detalle.getStringExtra("lugar"));
        // The chooser finishes itself after it opens the details.
        assertTrue(eleccion.isFinishing());
    }

    @Test
    public void unaProvinciaSeListaSoloPorSuNombreYAtrasCierra() throws Exception {
        Provincia_Activity eleccion = eleccion("Provincia");
        assertEquals("SELECCIONE UNA PROVINCIA", texto(eleccion, R.id.titulo));
        Spinner lugares = lugares(eleccion);
        // Provinces show their name alone, while districts show "department - district", as at 88.
        assertEquals(Arrays.asList("Seleccione", "CALLAO", "LIMA"), elementos(lugares));
        eleccion.onBackPressed();
        assertTrue(eleccion.isFinishing());
    }

    @Test
    public void detalleHorizontalMuestraLosCandidatosDelLugar() throws Exception {
        // The same three extras the chooser sends at 96–99.
        Intent lugar = new Intent().putExtra("zona", "Distrito").putExtra("dato", "150132")
                .putExtra("lugar", "LIMA - SAN JUAN DE LURIGANCHO");
        DetalleHorizontal detalle = Robolectric.buildActivity(DetalleHorizontal.class, lugar).setup().get();
        assertEquals("LIMA - SAN JUAN DE LURIGANCHO", texto(detalle, R.id.Lugar));
        TableLayout tablita = detalle.findViewById(R.id.tablita);
        // Two children: a header table, and a ScrollView that holds the rows.
        esperar(() -> tablita.getChildCount() == 2);

        TableRow cabecera = (TableRow) ((TableLayout) tablita.getChildAt(0)).getChildAt(0);
        assertEquals(Arrays.asList("CANDIDATO", "PARTIDO", "SENTENCIAS", "INGRESOS ANUAL PRIVADO (S/)",
                "INGRESO ANUAL PÚBLICO (S/)", "INMUEBLES (S/)", "MUEBLES (S/)"), textos(cabecera));
        // getDrawable returns a new Drawable on each call, so the two are compared by
        // ConstantState, which is shared for one resource.
        View ultima = cabecera.getChildAt(cabecera.getChildCount() - 1);
        assertEquals(detalle.getDrawable(R.drawable.tablaladoderecho).getConstantState(),
                ultima.getBackground().getConstantState());

        TableLayout filas = (TableLayout) ((ScrollView) tablita.getChildAt(1)).getChildAt(0);
        // Candidates start at index 1; index 0 holds no candidate.
        assertEquals(3, filas.getChildCount());
        TableRow ana = (TableRow) filas.getChildAt(1);
        // Amounts show here with grouping commas, as 125,000, while llenarTabla and
        // CandidatoDetalle show the same money as 45000 with no commas.
        assertEquals(Arrays.asList("ANA QUISPE", "Partido Uno", "0", "125,000", "36,000", "1,250,000", "45,000"),
                textos(ana));
        TableRow luis = (TableRow) filas.getChildAt(2);
        // Luis's private income shows as "--" and his public income as an empty text; the test
        // pins both renderings.
        assertEquals(Arrays.asList("LUIS MAMANI", "Partido Dos", "1", "--", "", "18,250,375", "18,500"),
                textos(luis));
        // Candidate rows alternate their colour: grey E1E1E1 for the first, white for the second.
        assertEquals(0xFFE1E1E1, ((ColorDrawable) ana.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) luis.getBackground()).getColor());

        detalle.onBackPressed();
        // Back from the details reopens the chooser for the zona that came in the details' own
        // Intent.
        assertEquals("Distrito", siguiente(detalle, Provincia_Activity.class).getStringExtra("zona"));
        assertTrue(detalle.isFinishing());
    }

    @Test
    public void candidatoDetalleMuestraSusDatos() throws Exception {
        // The code has spaces around 1, and the checks below still expect candidate 1's data.
        Intent candidato = new Intent().putExtra("codigo", " 1 ").putExtra("partido", "Partido Uno");
        CandidatoDetalle detalle = Robolectric.buildActivity(CandidatoDetalle.class, candidato).setup().get();
        TableLayout tablita = detalle.findViewById(R.id.tablita);
        esperar(() -> tablita.getChildCount() > 0);
        assertEquals("Ana Quispe Rojas", texto(detalle, R.id.candidato));
        assertEquals("Partido Uno", texto(detalle, R.id.partido));
        assertTrue(texto(detalle, R.id.mensaje).startsWith("Si desea más detalle"));
        // Eight label/value rows, from DNI at index 0 to Muebles at index 7.
        assertEquals(8, tablita.getChildCount());
        assertEquals(Arrays.asList("DNI", "40000001"), textos(tablita.getChildAt(0)));
        assertEquals(Arrays.asList("Muebles (S/)", "45000"), textos(tablita.getChildAt(7)));
        // Ana's own photo is 40x50; the one photo that the table by query shows for all is 50x50.
        ImageView foto = detalle.findViewById(R.id.imgCandidato);
        // The photo arrives asynchronously, so the test waits for a drawable.
        esperar(() -> foto.getDrawable() != null);
        Bitmap fotoDeAna = ((BitmapDrawable) foto.getDrawable()).getBitmap();
        // 40x50 shows that the candidate's own photo was loaded, not the shared 50x50 one.
        assertEquals("40x50", fotoDeAna.getWidth() + "x" + fotoDeAna.getHeight());
    }

    @Test
    public void llenarTablaListaLosCandidatosYAbreSuDetalle() throws Exception {
        Provincia_Activity eleccion = eleccion("Distrito");
        // The table is filled straight from the district code, without going through the spinner.
        eleccion.llenarTabla("150132");
        TableLayout tablita = eleccion.findViewById(R.id.tablita);
        // Five rows: one header row, then two rows for each of the district's two candidates, a
        // name row and a values row.
        esperar(() -> tablita.getChildCount() == 5);
        assertEquals(Arrays.asList("TIEMPO DISTRITO", "DENUNCIAS", "AÑOS EN POLÍTICA", "PARTIDOS POLITICOS",
                "FAMILIARES EN POLITICA", "MONTO DE INMUEBLES", "MONTO DE MUEBLES"),
                textos(tablita.getChildAt(0)));
        assertEquals(Arrays.asList("ANA QUISPE ROJAS", "PARTIDO UNO"), textos(tablita.getChildAt(1)));
        TableRow valores = (TableRow) tablita.getChildAt(2);
        // The values row ends with a "..." cell that opens the detail screen.
        assertEquals(Arrays.asList("20", "0", "4", "1", "No", "1250000", "45000", "..."), textos(valores));

        valores.getChildAt(valores.getChildCount() - 1).performClick();
        Intent detalle = siguiente(eleccion, CandidatoDetalle.class);
        // The code is passed on as "1", with no spaces.
        assertEquals("1", detalle.getStringExtra("codigo"));
        assertEquals("Partido Uno", detalle.getStringExtra("partido"));
    }

    @Test
    public void laCuadriculaAbreSuLayout() {
        Provincia_Activity_Grid grid = Robolectric.buildActivity(Provincia_Activity_Grid.class).setup().get();
        ViewGroup contenido = grid.findViewById(android.R.id.content);
        // The first child of the content frame is the root of the inflated layout.
        assertTrue(contenido.getChildAt(0) instanceof GridLayout);
    }

    @Test
    public void pruebaLayoutMuestraDiezDatosConDiezColumnasCadaUno() {
        Prueba_Layout prueba = Robolectric.buildActivity(Prueba_Layout.class).setup().get();
        TableLayout tablita = prueba.findViewById(R.id.tablita);
        // 20 children: for each of the 10 items, a label row and then a row of ten columns.
        assertEquals(20, tablita.getChildCount());
        List<String> columnas = new ArrayList<>();
        for (int k = 1; k <= 10; k++) columnas.add("Columna : " + k);
        for (int n = 1; n <= 10; n++) {
            // For n = 1 the rows are at 0 and 1, and for n = 10 at 18 and 19.
            assertEquals(Arrays.asList("Dato : " + n), textos(tablita.getChildAt(2 * n - 2)));
            assertEquals(columnas, textos(tablita.getChildAt(2 * n - 1)));
        }
    }

    private static Provincia_Activity eleccion(String zona) {
        Intent intent = new Intent().putExtra("zona", zona);
        // The activity is built through resume, so its request to the server has already started
        // when this returns.
        return Robolectric.buildActivity(Provincia_Activity.class, intent).setup().get();
    }

    /** The place spinner, once the server's places fill it. */
    private static Spinner lugares(Provincia_Activity eleccion) throws InterruptedException {
        Spinner lugares = eleccion.findViewById(R.id.spinner);
        // The adapter stays null until the server's places have arrived.
        esperar(() -> lugares.getAdapter() != null);
        return lugares;
    }

    /** Lets the main looper and the clock run until the server's answer has been shown, for ten seconds at most. */
    private static void esperar(BooleanSupplier listo) throws InterruptedException {
        // The sleep gives the other threads, such as the HTTP server, real time to work; idleFor
        // then runs what they posted to the main looper and moves its clock. Either step alone can
        // leave the condition false.
        for (int i = 0; i < 200 && !listo.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // If the condition still fails after the last round, the test stops here with this
        // message.
        assertTrue("sin respuesta del servidor", listo.getAsBoolean());
    }

    private static Intent siguiente(Activity activity, Class<?> pantalla) {
        // getNextStartedActivity removes the Intent from the queue, so each call returns the next
        // one started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(pantalla.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> elementos(Spinner spinner) {
        List<String> elementos = new ArrayList<>();
        // Each item is read as its toString(), so the list is compared as plain strings.
        for (int i = 0; i < spinner.getCount(); i++) elementos.add(spinner.getItemAtPosition(i).toString());
        return elementos;
    }

    /** The texts of the TextViews inside a view, in the order they are shown. */
    private static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        // Buttons extend TextView, so button labels such as the "..." cell are collected too.
        if (vista instanceof TextView) {
            textos.add(((TextView) vista).getText().toString());
        } else if (vista instanceof ViewGroup) {
            // Children are visited in index order, and each one is fully walked before the next,
            // which keeps the on-screen order.
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return textos;
    }
}
