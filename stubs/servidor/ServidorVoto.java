// Stand-in for the app's server, which can't be had here (see the README).
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, which can't be had here: the API under
 * /Voto/public/index.php/api/ and the photos under /imagenes/, served on 127.0.0.1 from an
 * in-memory SQLite database built from voto.sql. In each query ?1 is the value that the path
 * carries and ?2 this server's own address.
 */
public class ServidorVoto {
    private static final String API = "/Voto/public/index.php/api/";
    private static final Map<String, String> CONSULTAS = Map.of(
            "fecha", "select date('now', 'localtime') as fecha",
            "Ubigeo", "select departamento, distrito, ubigeo from ubigeo where zona = ?1 order by ubigeo",
            "Candidatos", "select c.dni as DNI, ?2 || '/imagenes/partidos/' || pp.foto as fotoPartido,"
                    + " c.nombre_candidato as Nombre, c.apellido_paterno as \"Apellido paterno\","
                    + " c.apellido_materno as \"Apellido materno\", pp.partido_politico as Partido,"
                    + " c.can_sentencias as Sentencias, c.ingreso_privado as \"Ingresos anual privado (S/)\","
                    + " c.ingreso_publico as \"Ingreso anual público (S/)\", c.mon_casa_dep as \"Inmuebles (S/)\","
                    + " c.mon_vehiculos as \"Muebles (S/)\" from candidato c join partido_politico pp"
                    + " using (id_partido_politico) where c.ubigeo_canditatura = ?1 order by c.id_candidato",
            "Detalles", "select c.id_candidato, c.nombre_candidato, c.apellidos_candidato, c.dni as DNI,"
                    + " c.tiempo_residencia as \"Años en el distrito\", c.can_sentencias as Sentencias,"
                    + " c.can_annos_en_politica as \"Años en política\", c.can_cargos_politicos as \"Cargos políticos\","
                    + " c.familiares_en_politica as \"Familiares en política\", c.mon_casa_dep as \"Inmuebles (S/)\","
                    + " c.mon_vehiculos as \"Muebles (S/)\" from candidato c where c.id_candidato = ?1",
            // The app sends this statement whole, its place code in quotes where ?1 stands.
            "Ubigeos", "select c.id_candidato, c.nombre_candidato, c.apellidos_candidato, pp.partido_politico,"
                    + "c.tiempo_residencia as 'Tiempo Distrito', c.can_sentencias as 'Denuncias',"
                    + " c.can_annos_en_politica as 'Años en Política',c.can_cargos_politicos as 'Partidos Politicos',"
                    + "c.familiares_en_politica as 'Familiares en Politica',c.mon_casa_dep as 'Monto de inmuebles',"
                    + " c.mon_vehiculos as 'Monto de muebles' from candidato c, partido_politico pp"
                    + " where c.id_partido_politico = pp.id_partido_politico and ubigeo_canditatura = ?1");

    private final Connection db;
    /** host:port where this server listens. */
    public final String direccion;

    public ServidorVoto() throws IOException, SQLException {
        db = DriverManager.getConnection("jdbc:sqlite::memory:");
        try (InputStream in = getClass().getResourceAsStream("voto.sql"); Statement st = db.createStatement()) {
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!sql.isBlank()) st.execute(sql);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::atender);
        server.start();
        direccion = "127.0.0.1:" + server.getAddress().getPort();
    }

    private void atender(HttpExchange ex) throws IOException {
        // The client sends the path's bytes as UTF-8; the request line is read as ISO-8859-1.
        String ruta = URI.create(new String(ex.getRequestURI().getRawPath().getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8)).getPath();
        int estado = 200;
        byte[] cuerpo = new byte[0];
        try {
            if (ruta.startsWith("/imagenes/")) {
                try (InputStream in = getClass().getResourceAsStream(ruta)) {
                    if (in == null) estado = 404; else cuerpo = in.readAllBytes();
                }
            } else if (ruta.startsWith(API)) {
                String[] partes = ruta.substring(API.length()).split("/", 2);
                String valor = partes.length > 1 ? partes[1] : null;
                String sql = CONSULTAS.get(partes[0]);
                if (partes[0].equals("Ubigeos")) {
                    // Only the app's own statement runs, with the quoted place code bound as ?1.
                    String inicio = sql.replace("?1", "'");
                    if (valor == null || valor.length() <= inicio.length() || !valor.startsWith(inicio)
                            || !valor.endsWith("'")) sql = null;
                    else valor = valor.substring(inicio.length(), valor.length() - 1);
                }
                if (sql == null) estado = 404; else {
                    cuerpo = consultar(sql, valor).toString().getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
            } else {
                estado = 404;
            }
        } catch (SQLException | JSONException e) {
            estado = 500;
            cuerpo = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    /** Runs the query and gives each row as an object whose keys keep the query's column order. */
    private JSONArray consultar(String sql, String valor) throws SQLException, JSONException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            int parametros = ps.getParameterMetaData().getParameterCount();
            if (parametros >= 1) ps.setString(1, valor);
            if (parametros >= 2) ps.setString(2, "http://" + direccion);
            JSONArray filas = new JSONArray();
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    JSONObject fila = new JSONObject();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object v = rs.getObject(i);
                        fila.put(md.getColumnLabel(i), v == null ? JSONObject.NULL : v);
                    }
                    filas.put(fila);
                }
            }
            return filas;
        }
    }
}
