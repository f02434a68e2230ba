/*
 * Tests the preferences screen and what it writes to the "preferencias" store. Each section folds
 * open and shut from its row, each save-dialog button writes its own keys, and the reset writes
 * the default values. comprobarTablero then builds a board after the writes and checks the pen
 * values through the board's getters and the field through a corner pixel.
 */
package app.slf.betactical;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The preferences screen: its folding sections, the save dialog, the reset, and the boards that
 * read what it stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferenciasTest {

	private Activity preferencias;

	@Before
	public void abrir() {
		// Robolectric gives each test a fresh application, so the store starts empty unless a test
		// seeds it.
		preferencias = Robolectric.buildActivity(ActividadPreferencias.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences guardadas() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferencias",
				Context.MODE_PRIVATE);
	}

	private void mover(int barra, int valor) {
		((SeekBar) preferencias.findViewById(barra)).setProgress(valor);
	}

	/** Opens a board and checks the pens and the field that it took from the preferences. */
	private void comprobarTablero(Class<? extends Activity> clase, int jugador1, int jugador2,
			int linea, int grosor, int campo) {
		// The board reads the store when it is built, so it must be built after the writes it
		// should see.
		Activity pizarra = Robolectric.buildActivity(clase).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		BeTacticalView tablero = (BeTacticalView) pizarra.findViewById(R.id.BeTacticalView);
		assertEquals(jugador1, tablero.getColorJugador());
		assertEquals(jugador2, tablero.getColorJugador2());
		assertEquals(linea, tablero.recibirColorLinea());
		assertEquals(grosor, tablero.recibirGrosorLinea());
		// (5, 5) is a corner that no piece covers, so it shows the field's colour.
		assertEquals(campo, Pizarras.pixel(tablero, 5, 5));
	}

	@Test
	public void abreConLasSeccionesCerradasCadaFilaAbreLaSuyaYGuardarAbreSuDialogo() {
		// Each pair is the row to click and the content it folds. Every content starts GONE, the
		// first click shows it and the second hides it again.
		int[][] secciones = { { R.id.tableRowExpandirJugador1, R.id.relativeJugador1 },
				{ R.id.tableRowExpandirJugador2, R.id.relativeJugador2 },
				{ R.id.tableRowExpandirLinea, R.id.relativeLinea },
				{ R.id.relativeExpandirCampos, R.id.tableElegirCampo } };
		for (int[] seccion : secciones) {
			View contenido = preferencias.findViewById(seccion[1]);
			assertEquals(View.GONE, contenido.getVisibility());
			preferencias.findViewById(seccion[0]).performClick();
			assertEquals(View.VISIBLE, contenido.getVisibility());
			preferencias.findViewById(seccion[0]).performClick();
			assertEquals(View.GONE, contenido.getVisibility());
		}

		preferencias.findViewById(R.id.guardarPrefButton).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		assertNotNull(dialogo.findViewById(R.id.buttonGuardarCampo));
	}

	@Test
	public void lasVistasPreviasDibujanConLosColoresDeLasBarras() {
		// The sections are opened first because a GONE preview has no size. pixel builds a bitmap
		// the size of the view, and it cannot do that at zero size.
		preferencias.findViewById(R.id.tableRowExpandirJugador2).performClick();
		preferencias.findViewById(R.id.tableRowExpandirLinea).performClick();
		mover(R.id.sbJugador2Rojo, 0);
		mover(R.id.sbLineaVerde, 0);
		mover(R.id.seekBarGrosorLineaPreferencias, 9);
		shadowOf(Looper.getMainLooper()).idle();

		// The team-2 preview places team-2 players, the line preview draws lines.
		BeTacticalView jugador2 = (BeTacticalView) preferencias.findViewById(R.id.viewJugador2);
		Pizarras.pulsar(jugador2, 40, 40);
		// Team 2's default (247, 147, 30) with red set to 0 gives (0, 147, 30).
		assertEquals(Color.rgb(0, 147, 30), Pizarras.pixel(jugador2, 40, 40));
		BeTacticalView linea = (BeTacticalView) preferencias.findViewById(R.id.viewLineaPreferencias);
		Pizarras.arrastrar(linea, 10, 100, 40);
		// The line default (51, 51, 51) with green set to 0 gives (51, 0, 51). Width 9 reaches 4.5
		// px from y 40, so y 43 is on the line and y 50 shows the white preview background.
		assertEquals(Color.rgb(51, 0, 51), Pizarras.pixel(linea, 50, 43));
		assertEquals(Color.WHITE, Pizarras.pixel(linea, 50, 50));
	}

	@Test
	public void cadaBotonDeGuardarEscribeSuSeccionYUnaPizarraLaToma() {
		// Each bar gets a distinct value, so every stored key shows which bar it came from.
		mover(R.id.sbJugador1Rojo, 10);
		mover(R.id.sbJugador1Verde, 20);
		mover(R.id.sbJugador1Azul, 30);
		mover(R.id.sbJugador2Rojo, 40);
		mover(R.id.sbJugador2Verde, 50);
		mover(R.id.sbJugador2Azul, 60);
		mover(R.id.sbLineaRojo, 70);
		mover(R.id.sbLineaVerde, 80);
		mover(R.id.sbLineaAzul, 90);
		mover(R.id.seekBarGrosorLineaPreferencias, 12);

		preferencias.findViewById(R.id.guardarPrefButton).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		// No field box was ticked since the screen opened, so no field is written.
		dialogo.findViewById(R.id.buttonGuardarCampo).performClick();
		assertFalse(guardadas().contains("identificadorCampo"));

		// Ticking another box moves the tick and the choice to it.
		preferencias.findViewById(R.id.checkBox1).performClick();
		// Ticking box 3 after box 1 unticks box 1, so only one field is chosen at a time.
		preferencias.findViewById(R.id.checkBox3).performClick();
		assertTrue(((CheckBox) preferencias.findViewById(R.id.checkBox3)).isChecked());
		assertFalse(((CheckBox) preferencias.findViewById(R.id.checkBox1)).isChecked());
		dialogo.findViewById(R.id.buttonGuardarCampo).performClick();
		assertEquals(3, guardadas().getInt("identificadorCampo", 0));
		dialogo.findViewById(R.id.buttonGuardarJug1).performClick();
		assertEquals(preferencias.getString(R.string.GuardarJug1Confirmado),
				ShadowToast.getTextOfLatestToast());
		dialogo.findViewById(R.id.buttonGuardarJug2).performClick();
		dialogo.findViewById(R.id.buttonGuardarLinea).performClick();
		assertEquals(10, guardadas().getInt("RojoJugador1", 0));
		assertEquals(60, guardadas().getInt("AzulJugador2", 0));
		assertEquals(80, guardadas().getInt("VerdeLinea", 0));
		assertEquals(12, guardadas().getInt("GrosorLinea", 0));

		// Confirming closes the dialog and returns to the start screen.
		dialogo.findViewById(R.id.buttonConfirmar).performClick();
		assertEquals(ActividadInicio.class.getName(),
				shadowOf(preferencias).getNextStartedActivity().getComponent().getClassName());

		// Field 3, stored above, opens the board on (34, 100, 34), the same colour as the rugby
		// row on the boards.
		comprobarTablero(actividadNuevaTactica.class, Color.rgb(10, 20, 30), Color.rgb(40, 50, 60),
				Color.rgb(70, 80, 90), 12, Color.rgb(34, 100, 34));
	}

	@Test
	public void restablecerEscribeLosValoresPorDefectoQueLaPizarraToma() {
		// Non-default values are seeded so that each reset write can be told apart from the seed.
		guardadas().edit().putInt("RojoJugador1", 1).putInt("AzulLinea", 2)
				.putInt("GrosorLinea", 20).putInt("identificadorCampo", 5).commit();

		preferencias.findViewById(R.id.buttonReestablecerValores).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// These are the defaults: 41 is team 1's red, 51 the line's blue, 5 the thickness and
		// field 1 the football colour checked below.
		assertEquals(41, guardadas().getInt("RojoJugador1", 0));
		assertEquals(51, guardadas().getInt("AzulLinea", 0));
		assertEquals(5, guardadas().getInt("GrosorLinea", 0));
		assertEquals(1, guardadas().getInt("identificadorCampo", 0));

		comprobarTablero(ActividadNuevoEntrenamiento.class, Color.rgb(41, 171, 226),
				Color.rgb(247, 147, 30), Color.rgb(51, 51, 51), 5, Color.rgb(46, 139, 87));
	}
}
