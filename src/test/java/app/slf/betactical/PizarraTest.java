/*
 * Runs both boards through everything around the drawing: dialogs, menu, saving and sharing,
 * backgrounds, the back key, shaking, the mode toggles and the ad counter. Each test calls abrir
 * itself instead of using @Before, so a test can seed the shared preferences before its board is
 * built. Saving and sharing finish on other threads. guardar and the share checks poll with
 * Pizarras.esperar, which idles the main looper between tries so that BeTacticalView.capturar,
 * which waits on that looper, can complete.
 */
package app.slf.betactical;

import static app.slf.betactical.Pizarras.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ToggleButton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of both boards around the drawing: dialogs, menu, saving, sharing, backgrounds, the
 * back key, shake-to-delete, the mode toggles and the interstitial counter.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PizarraTest {

	/**
	 * The football field's colour. The board shows it on opening, and also after the football row
	 * is picked again.
	 */
	private static final int CAMPO_FUTBOL = Color.rgb(46, 139, 87);

	@Parameters(name = "{0}")
	public static List<Object[]> pizarras() {
		return Pizarras.lasDos();
	}

	private final Class<? extends Activity> clase;
	private ActivityController<? extends Activity> controlador;
	private Activity pizarra;
	private BeTacticalView tablero;

	public PizarraTest(Class<? extends Activity> clase) {
		this.clase = clase;
	}

	private void abrir() {
		controlador = Robolectric.buildActivity(clase).setup();
		shadowOf(Looper.getMainLooper()).idle();
		pizarra = controlador.get();
		tablero = (BeTacticalView) pizarra.findViewById(R.id.BeTacticalView);
	}

	private void pulsarBoton(int id) {
		pizarra.findViewById(id).performClick();
		// Runs whatever the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean marcado(int id) {
		return ((ToggleButton) pizarra.findViewById(id)).isChecked();
	}

	/**
	 * This store is the one the counter test seeds and then reads back.
	 */
	private SharedPreferences preferencias() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferencias",
				Context.MODE_PRIVATE);
	}

	private void guardar() throws InterruptedException {
		// Reset first so the wait ends on this save's toast, not an older one. esperar stops after
		// 500 tries of 10 ms without failing, so a save that never finishes fails at the next
		// assertion instead.
		ShadowToast.reset();
		pulsarBoton(R.id.buttonGuardarTactica);
		esperar(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void cadaBotonAbreSuDialogoYElMenuTieneSusCuatroOpciones() {
		abrir();
		// Each pair is a button and a view found only in that button's dialog, which shows which
		// dialog opened. The list is copied into an ArrayList because Arrays.asList is fixed-size
		// and the training board adds a pair.
		List<int[]> botones = new ArrayList<int[]>(Arrays.asList(
				new int[] { R.id.buttonPrefJugadores, R.id.seekBarRojoJug },
				new int[] { R.id.buttonPrefJugadores2, R.id.seekBarRojoJug2 },
				new int[] { R.id.buttonPrefLinea, R.id.seekBarGrosor },
				new int[] { R.id.buttonSeleccionarCampo, R.id.tableRowcampoFutbol },
				new int[] { R.id.buttonSeleccionarImplemento, R.id.imageViewFutbol }));
		if (pizarra instanceof ActividadNuevoEntrenamiento) {
			botones.add(new int[] { R.id.buttonSeleccionarMaterial, R.id.imageMaterialCono });
		}
		for (int[] boton : botones) {
			pulsarBoton(boton[0]);
			Dialog dialogo = ShadowDialog.getLatestDialog();
			assertTrue(dialogo.isShowing());
			assertNotNull(dialogo.findViewById(boton[1]));
			// Dismissing it lets the next pass's getLatestDialog refer to the new dialog.
			dialogo.dismiss();
		}

		// RoboMenu lets onCreateOptionsMenu inflate into a plain menu, with no action bar.
		Menu menu = new RoboMenu(pizarra);
		assertTrue(pizarra.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());
		for (int id : new int[] { R.id.itemBorrar, R.id.itemGuardar, R.id.itemCompartir,
				R.id.itemImplemento }) {
			assertNotNull(menu.findItem(id));
		}
		// This menu item opens the same ball dialog as the ball button, which the tennis image
		// shows.
		shadowOf(pizarra).clickMenuItem(R.id.itemImplemento);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imageViewTenis));
	}

	@Test
	public void guardarAlmacenaUnJpegYCompartirEnviaLaImagenGuardada() throws Exception {
		abrir();
		guardar();
		assertEquals(pizarra.getString(R.string.Guardado), ShadowToast.getTextOfLatestToast());
		// The gallery is told through the media scanner, not the protected MEDIA_MOUNTED broadcast.
		List<Intent> avisos = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, avisos.get(avisos.size() - 1).getAction());

		pulsarBoton(R.id.imageButtonCompartir);
		esperar(() -> shadowOf(pizarra).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent, so the later peek can only succeed once a new
		// share has started.
		Intent selector = shadowOf(pizarra).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		ArrayList<Uri> imagenes = envio.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, imagenes.size());

		// Both the save and the share wrote a JPEG into MediaStore; the share sends its own.
		InputStream guardada = pizarra.getContentResolver().openInputStream(imagenes.get(0));
		byte[] jpeg = guardada.readAllBytes();
		guardada.close();
		// Every JPEG starts with the bytes FF D8.
		assertEquals(0xFF, jpeg[0] & 0xFF);
		assertEquals(0xD8, jpeg[1] & 0xFF);
		// One insert comes from the save and one from the share.
		assertEquals(2, shadowOf(pizarra.getContentResolver()).getInsertStatements().size());

		// A save and a share started together both finish.
		ShadowToast.reset();
		// Clicked without pulsarBoton, so no looper idle runs between them. Both threads start
		// before either is awaited, and both capture requests are served by esperar's idling.
		pizarra.findViewById(R.id.buttonGuardarTactica).performClick();
		pizarra.findViewById(R.id.imageButtonCompartir).performClick();
		esperar(() -> ShadowToast.getLatestToast() != null
				&& shadowOf(pizarra).peekNextStartedActivity() != null);
		assertEquals(pizarra.getString(R.string.Guardado), ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(pizarra).getNextStartedActivity());
	}

	/** A MediaStore that takes the new row but cannot open its file, as on a full card. */
	public static class GaleriaSinEspacio extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues valores) {
			return Uri.withAppendedPath(uri, "1");
		}

		public Cursor query(Uri uri, String[] columnas, String filtro, String[] argumentos, String orden) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String filtro, String[] argumentos) {
			return 0;
		}

		public int update(Uri uri, ContentValues valores, String filtro, String[] argumentos) {
			return 0;
		}
	}

	@Test
	public void siLaImagenNoSePuedeEscribirGuardarAvisaDelFallo() throws Exception {
		abrir();
		// Registers under MediaStore's authority for this test only, replacing Robolectric's
		// provider.
		Robolectric.setupContentProvider(GaleriaSinEspacio.class, MediaStore.AUTHORITY);
		guardar();
		assertEquals(pizarra.getString(R.string.ErrorGuardar), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laImagenDeLaGaleriaEsElFondoYCancelarLoAvisa() throws Exception {
		abrir();
		pulsarBoton(R.id.buttonCampoPersonalizado);
		// The custom-field button starts a pick for a result instead of a plain start.
		IntentForResult eleccion = shadowOf(pizarra).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, eleccion.intent.getAction());
		assertEquals("image/*", eleccion.intent.getType());
		// Robolectric's MediaStore answers a blank 100 × 100 picture for any picked uri.
		Uri uri = Uri.parse("content://media/external/images/media/77");
		// Delivers the result to the board's onActivityResult for the request that started the
		// pick.
		shadowOf(pizarra).receiveResult(eleccion.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(100, ((BitmapDrawable) tablero.getBackground()).getBitmap().getWidth());
		// The blank picture is transparent, so a transparent corner shows that the picture
		// replaced the field.
		assertEquals(Color.TRANSPARENT, pixel(tablero, 5, 5));

		// A cancel shows its toast and leaves the current background, still the picture, in place.
		shadowOf(pizarra).receiveResult(eleccion.intent, Activity.RESULT_CANCELED, null);
		assertEquals(pizarra.getString(R.string.ActividadCancelada), ShadowToast.getTextOfLatestToast());
		assertEquals(Color.TRANSPARENT, pixel(tablero, 5, 5));
	}

	@Test
	public void elCampoElegidoEsElFondoYAgitarLuegoPideBorrar() {
		abrir();
		assertEquals(CAMPO_FUTBOL, pixel(tablero, 5, 5));
		int[][] campos = { { R.id.tableRowcampoBaloncesto, Color.rgb(205, 133, 63) },
				{ R.id.tableRowcampoRugby, Color.rgb(34, 100, 34) },
				{ R.id.tableRowcampoFutbolSala, Color.rgb(70, 110, 180) },
				{ R.id.tableRowcampoTenis, Color.rgb(178, 80, 50) },
				{ R.id.tableRowcampoFutbol, CAMPO_FUTBOL } };
		// Ends on football, so every row, including the last one, must change the corner to its
		// own colour.
		for (int[] campo : campos) {
			pulsarBoton(R.id.buttonSeleccionarCampo);
			Dialog dialogo = ShadowDialog.getLatestDialog();
			dialogo.findViewById(campo[0]).performClick();
			assertFalse(dialogo.isShowing());
			assertEquals(campo[1], pixel(tablero, 5, 5));
		}

		// The field dialog stays the board's current dialog, closed: a shake still asks to clear.
		agitar(pizarra, 20);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void atrasAbreElInicio() {
		abrir();
		pizarra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pizarra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(ActividadInicio.class.getName(),
				shadowOf(pizarra).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void elDialogoDeLineaDejaMarcadaSoloLaLineaYElTableroDibujaLineas() {
		abrir();
		// The second pass shows that reopening the dialog with lines already on leaves lines on
		// instead of switching them off.
		for (int vez = 0; vez < 2; vez++) {
			// The first time team 1 is on; the second time lines are already on.
			pulsarBoton(R.id.buttonPrefLinea);
			assertTrue(marcado(R.id.toggleButtonPonerLineas));
			assertFalse(marcado(R.id.toggleButtonPonerJugadores));
			assertFalse(marcado(R.id.toggleButtonPonerJugador2));
			ShadowDialog.getLatestDialog().findViewById(R.id.buttonOKdialog_linea_personalizada)
					.performClick();
		}
		// The drawn line proves the board itself switched to lines, not just the toggles. x 70
		// lies on the stroke from 20 to 120.
		arrastrar(tablero, 20, 120, 100);
		assertEquals(Color.rgb(51, 51, 51), pixel(tablero, 70, 100));
	}

	@Test
	public void trasNumeroSalirAnuncioGuardadosUnCambioDeModoPideUnAnuncioQueReiniciaLaCuenta()
			throws Exception {
		// Seeded so that a mode change on its own asks for no ad, but after one more save the next
		// mode change asks for one.
		preferencias().edit().putInt("contadorAnuncio", 14).commit();
		abrir();
		pulsarBoton(R.id.toggleButtonPonerJugador2);
		controlador.pause();
		// The mode change alone left the count untouched.
		assertEquals(14, preferencias().getInt("contadorAnuncio", -1));

		controlador.resume();
		guardar();
		pulsarBoton(R.id.toggleButtonPonerLineas);
		controlador.pause();
		// The save followed by a mode change asked for an ad, and that reset the count to 0.
		assertEquals(0, preferencias().getInt("contadorAnuncio", -1));
	}
}
