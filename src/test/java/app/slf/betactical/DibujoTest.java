/*
 * Checks what BeTacticalView draws on both boards by reading the rendered pixels after each touch.
 * The boards are set up only through their own toggles and dialogs. The parameterized runner runs
 * every test once per board. abrir builds a fresh board for each test, so each one starts on the
 * default field with team 1 active. Colours are compared as exact ARGB ints, so every point read
 * lies well inside a drawn shape or well clear of one.
 */
package app.slf.betactical;

import static app.slf.betactical.Pizarras.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What BeTacticalView draws on both boards, read from its pixels, as the boards' toggles and
 * dialogs set it up.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DibujoTest {

	/**
	 * The field colour the board opens with, then the default team 1, team 2 and line colours that
	 * BeTacticalView starts with.
	 */
	private static final int CAMPO = Color.rgb(46, 139, 87);
	private static final int JUGADOR1 = Color.rgb(41, 171, 226);
	private static final int JUGADOR2 = Color.rgb(247, 147, 30);
	private static final int LINEA = Color.rgb(51, 51, 51);

	/**
	 * The name "{0}" labels each run with its board class, so a failure shows which board broke.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> pizarras() {
		return Pizarras.lasDos();
	}

	private final Class<? extends Activity> clase;
	private Activity pizarra;
	private BeTacticalView tablero;

	public DibujoTest(Class<? extends Activity> clase) {
		this.clase = clase;
	}

	@Before
	public void abrir() {
		pizarra = Robolectric.buildActivity(clase).setup().get();
		// Runs any work that setup posted to the main looper before the board is looked up and
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();
		tablero = (BeTacticalView) pizarra.findViewById(R.id.BeTacticalView);
	}

	private Dialog abrirDialogo(int boton) {
		pizarra.findViewById(boton).performClick();
		// Relies on the click having opened its dialog straight away, so the latest dialog is the
		// one this button opened.
		return ShadowDialog.getLatestDialog();
	}

	private static void mover(Dialog dialogo, int barra, int valor) {
		((SeekBar) dialogo.findViewById(barra)).setProgress(valor);
	}

	@Test
	public void cadaModoPintaSuColorDondeSeToca() {
		// Team 1 is active at first. The team-2 toggle must also turn team 1 off, because
		// onTouchEvent checks team 1 first. The drag runs from x 20 through 85 to 150 at y 200, so
		// x 50 and x 120 lie on the line. Nothing touches (80, 120), so the field shows there.
		pulsar(tablero, 40, 40);
		pizarra.findViewById(R.id.toggleButtonPonerJugador2).performClick();
		pulsar(tablero, 120, 40);
		pizarra.findViewById(R.id.toggleButtonPonerLineas).performClick();
		arrastrar(tablero, 20, 150, 200);

		assertEquals(JUGADOR1, pixel(tablero, 40, 40));
		assertEquals(JUGADOR2, pixel(tablero, 120, 40));
		assertEquals(LINEA, pixel(tablero, 50, 200));
		assertEquals(LINEA, pixel(tablero, 120, 200));
		assertEquals(CAMPO, pixel(tablero, 80, 120));
	}

	@Test
	public void lasPiezasNuevasTomanElTamanoLaFormaElColorYElGrosorDeLosDialogos() {
		pulsar(tablero, 40, 40);
		pizarra.findViewById(R.id.toggleButtonPonerLineas).performClick();
		arrastrar(tablero, 20, 150, 200);

		Dialog linea = abrirDialogo(R.id.buttonPrefLinea);
		// Three bars set the line's red, green and blue, and a fourth sets its thickness. The OK
		// click applies them.
		mover(linea, R.id.seekBarRojo, 200);
		mover(linea, R.id.seekBarVerde, 0);
		mover(linea, R.id.seekBarAzul, 0);
		mover(linea, R.id.seekBarGrosor, 20);
		linea.findViewById(R.id.buttonOKdialog_linea_personalizada).performClick();
		// The second line is drawn at y 300 with the new pen. Point 308 is 8 px off it, inside the
		// half-width of 10.
		arrastrar(tablero, 20, 150, 300);

		Dialog jugador = abrirDialogo(R.id.buttonPrefJugadores);
		mover(jugador, R.id.seekBartamano, 25);
		// Square shape with size 25 gives a square spanning 75 to 125 around (100, 100). (122,
		// 122) lies 31 px from the centre, outside a circle of that radius.
		jugador.findViewById(R.id.toggleButtonCuadrado).performClick();
		jugador.findViewById(R.id.buttonOKdialog_jugador_personalizado).performClick();
		pulsar(tablero, 100, 100);

		// The new square of side 50 fills its corners; the old circle of radius 15 does not.
		assertEquals(JUGADOR1, pixel(tablero, 122, 122));
		assertEquals(JUGADOR1, pixel(tablero, 40, 40));
		assertEquals(CAMPO, pixel(tablero, 52, 52));
		// The new line is red and 20 thick; the old one keeps its colour and thickness 5.
		assertEquals(Color.rgb(200, 0, 0), pixel(tablero, 80, 308));
		assertEquals(LINEA, pixel(tablero, 80, 200));
		assertEquals(CAMPO, pixel(tablero, 80, 208));
	}

	@Test
	public void elBalonYElMaterialElegidosCaenDondeSeTocaDespues() {
		// Picking the tennis ball closes its dialog. It also sets the board's pending material,
		// which the next touch-down uses up.
		abrirDialogo(R.id.buttonSeleccionarImplemento).findViewById(R.id.imageViewTenis)
				.performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pulsar(tablero, 80, 80);
		pulsar(tablero, 80, 200);
		// The ball's drawable is centred on the touch, so the touched point shows the ball's own
		// colour.
		assertEquals(Color.rgb(210, 230, 40), pixel(tablero, 80, 80));
		// Only the next touch places it: the one after places a player again.
		assertEquals(JUGADOR1, pixel(tablero, 80, 200));

		// The material button and dialog belong only to the training board.
		if (pizarra instanceof ActividadNuevoEntrenamiento) {
			abrirDialogo(R.id.buttonSeleccionarMaterial).findViewById(R.id.imageMaterialCono)
					.performClick();
			pulsar(tablero, 120, 300);
			assertEquals(Color.rgb(255, 120, 0), pixel(tablero, 120, 300));
		}
	}

	@Test
	public void confirmarBorrarLimpiaYVibraYCancelarConservaElDibujo() {
		pulsar(tablero, 50, 50);

		pizarra.findViewById(R.id.ButtonBorrar).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets any work posted by the dialog button run before the pixel is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(JUGADOR1, pixel(tablero, 50, 50));

		pizarra.findViewById(R.id.ButtonBorrar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CAMPO, pixel(tablero, 50, 50));
		Vibrator vibrador = (Vibrator) pizarra.getSystemService(Context.VIBRATOR_SERVICE);
		// Confirming also vibrates for 250 ms. Cancelling is checked only through the drawing
		// staying in place.
		assertEquals(250, shadowOf(vibrador).getMilliseconds());
	}

	@Test
	public void unaSacudidaAbreElDialogoDeBorrarYElReposoNo() {
		// A reading of 9.81 m/s² is a phone at rest. Robolectric starts each test with no dialogs,
		// so a null here means no clear dialog was opened at all.
		agitar(pizarra, 9.81f);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		agitar(pizarra, 20);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		assertEquals(pizarra.getString(R.string.BorrarTodoTitulo),
				shadowOf(dialogo).getTitle().toString());
	}
}
