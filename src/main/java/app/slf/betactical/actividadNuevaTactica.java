/*
 * Runs the screen where a tactic is drawn on a BeTacticalView and lets the user pick a background
 * field, brushes and a ball, then save or share the board. Three mutually exclusive toggles choose
 * what a touch places on the board, and the option buttons open small dialogs that all live in the
 * one shared field dialogoActual; their listeners read and write views inside that dialog. Brush
 * colours, line width and the default field come from the "preferencias" SharedPreferences, while
 * saving and sharing run on worker threads and report back through the Handler. A counter of saves
 * and shares, persisted in onPause, decides when the next button press loads an interstitial ad,
 * and onReceiveAd resets it. A shake picked up by the accelerometer opens the same confirmation
 * dialog as the clear button.
 */
package app.slf.betactical;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdRequest.Gender;
import com.google.ads.doubleclick.DfpInterstitialAd;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.OutputStream;
import java.util.ArrayList;

public class actividadNuevaTactica extends Activity implements AdListener {

	/**
	 * Request code for the gallery pick started by the custom-field button; onActivityResult
	 * matches on it.
	 */
	private static final int CAMPO_PERSONALIZADO = 1;

	/**
	 * Drawing surface that every button, dialog and the save and share paths act on; it is looked
	 * up in onCreate, so it is null before then.
	 */
	private BeTacticalView betacticalView;
	ToggleButton ponerJugadores;
	ToggleButton ponerJugadores2;
	ToggleButton ponerLineas;
	ImageButton shareButton;
	/**
	 * These flags mirror the three toggles. They are written before each setChecked call, and the
	 * view is switched on or off only by listenertb and the option buttons.
	 */
	boolean estadoPonerJugadores;

	boolean estadoPonerJugadores2;
	boolean estadoPonerLineas;
	/**
	 * Set to true in onCreate and not read anywhere else in this class.
	 */
	boolean estadoBarra;

	Button borrar;
	Button seleccionarCampo;
	Button campoPersonalizado;
	Button guardarTactica;
	Button prefLineas;
	Button prefJugadores;
	Button prefJugadores2;
	Button implemento;
	ScrollView svNuevaTactica;
	/**
	 * Holds the last picker or preferences dialog built by a mostrarDialogo method. Each new
	 * dialog replaces it, and the OK buttons of the three preference dialogs set it back to null.
	 * The shake detector reads it to tell whether a dialog is on screen.
	 */
	Dialog dialogoActual;

	/**
	 * Squared acceleration magnitude from the previous sensor event; see onSensorChanged for how
	 * it is used.
	 */
	private float ultimaAceleracion;
	private float aceleracionActual;
	/**
	 * Shake score compared against AGUANTADOR_ACELERACION; it is the current squared magnitude
	 * times its change since the last event.
	 */
	private float aceleracion;
	private Vibrator vibrador;
	/**
	 * True from the moment the delete confirmation is built until one of its two buttons is
	 * pressed. It stops a shake from stacking a second copy of that dialog.
	 */
	boolean isDialogoBorrar = false;
	/**
	 * Threshold for the shake score, in squared (m/s²)² units because the score multiplies two
	 * squared magnitudes.
	 */
	private static final int AGUANTADOR_ACELERACION = 15000;

	private SensorManager sensorManager;

	/**
	 * Fallback RGB components and line width, used by desplegarPincelesPorDefecto when the
	 * matching preference key is absent. Each component is in the 0..255 range that Color.rgb
	 * takes.
	 */
	int rojoDefectoJugador1;
	int verdeDefectoJugador1;
	int azulDefectoJugador1;

	int rojoDefectoJugador2;
	int verdeDefectoJugador2;
	int azulDefectoJugador2;

	int rojoDefectoLinea;
	int verdeDefectoLinea;
	int azulDefectoLinea;

	int grosorDefectoLinea;

	/**
	 * Number of saves and shares since the last interstitial was received. It is loaded from
	 * preferences in onCreate, incremented by guardarImagen and compartirFoto, written back in
	 * onPause and reset in onReceiveAd.
	 */
	private int contadorAnuncio;
	/**
	 * Once contadorAnuncio reaches this value, every call to comprobarContadorAnuncio loads a new
	 * interstitial until one is received.
	 */
	private int NumeroSalirAnuncio = 15;
	/**
	 * Latest interstitial requested. onReceiveAd shows an ad only when it is this instance, so an
	 * earlier request that arrives late is not shown.
	 */
	private DfpInterstitialAd anuncioGrande;
	private String MY_INTERSTICIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	/**
	 * Opened in onCreate under the name "preferencias". In this class it is read for the field and
	 * brush defaults and written only for contadorAnuncio.
	 */
	SharedPreferences preferencias;

	private GoogleAnalytics mGAInstance;
	private Tracker myTracker;
	String categoria;
	String accionPulsar;
	String accionMarcar;
	String accionAparecer;

	public static final int DIALOG_GUARDAR_TACTICA = 0;

	/**
	 * Created on the main thread with the activity, so handleMessage runs there. This is how the
	 * save and share threads show a Toast without touching the UI from a background thread: the
	 * message's what is the id of the text to show.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ejecutarToast(msg.what);
		}
	};

	/**
	 * Keeps the three placement toggles mutually exclusive. Checking one calls setChecked(false)
	 * on the others, and that call fires this same listener with isChecked false, so the view gets
	 * the matching Desactivado call before the newly checked mode is activated.
	 */
	private ToggleButton.OnCheckedChangeListener listenertb = new ToggleButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking the player-1 toggle with player 2 on runs in order Jugador2Desactivado,
			// from the nested callback, and then JugadorActivado. setChecked fires the listener
			// only on a real state change, so toggles that are already off cause no extra calls.
			if (isChecked) {

				if (buttonView == ponerJugadores) {
					myTracker.sendEvent(categoria, accionMarcar, "Jugador1",
							null);
					estadoPonerJugadores2 = false;
					estadoPonerLineas = false;
					ponerJugadores2.setChecked(estadoPonerJugadores2);
					ponerLineas.setChecked(estadoPonerLineas);
					betacticalView.JugadorActivado();
					comprobarContadorAnuncio();

				}

				if (buttonView == ponerJugadores2) {
					estadoPonerJugadores = false;
					estadoPonerLineas = false;
					ponerJugadores.setChecked(estadoPonerJugadores);
					ponerLineas.setChecked(estadoPonerJugadores);
					betacticalView.Jugador2Activado();
					comprobarContadorAnuncio();

				}
				if (buttonView == ponerLineas) {
					myTracker.sendEvent(categoria, accionMarcar, "Linea", null);
					estadoPonerJugadores = false;
					estadoPonerJugadores2 = false;
					ponerJugadores.setChecked(estadoPonerJugadores);
					ponerJugadores2.setChecked(estadoPonerJugadores2);
					betacticalView.LineaActivada();
					comprobarContadorAnuncio();

				}
			}
			// Unchecking comes either from the user tapping an active toggle or from the nested
			// setChecked(false) calls above. In both cases only the matching mode on the view is
			// turned off.
			if (!isChecked) {

				if (buttonView == ponerJugadores) {
					betacticalView.JugadorDesactivado();
				}
				if (buttonView == ponerJugadores2) {
					betacticalView.Jugador2Desactivado();
				}
				if (buttonView == ponerLineas) {
					betacticalView.LineaDesactivada();
				}
			}

		}

	};

	/**
	 * Starts the system image picker. The chosen image comes back in onActivityResult under
	 * CAMPO_PERSONALIZADO and becomes the board background.
	 */
	private ImageButton.OnClickListener listenerCampoPersonalizado = new ImageButton.OnClickListener() {
		public void onClick(View v) {

			myTracker.sendEvent(categoria, accionPulsar,
					"Campo Personalizado", null);

			Intent campoPersonalizado = new Intent(Intent.ACTION_PICK);
			campoPersonalizado.setType("image/*");
			startActivityForResult(campoPersonalizado, CAMPO_PERSONALIZADO);
		}
	};

	/**
	 * Bound to shareButton in onCreate. It does the same thing as the menu's share entry, but also
	 * catches anything thrown.
	 */
	private Button.OnClickListener listenershareButton = new ImageButton.OnClickListener() {
		public void onClick(View view) {

			// Sharing runs on a worker thread. compartirFoto tells the user of its own failures; any
			// Throwable that still escapes it is discarded.
			Thread hiloCompartir = new Thread(new Runnable() {

				public void run() {
					try {
						compartirFoto();
					} catch (Throwable t) {
					}
				}
			});

			hiloCompartir.start();

		};
	};

	/**
	 * Shared by the four ball images of the implement dialog. The clicked view's id picks the
	 * drawable handed to the view, and the dialog then closes; any other id does nothing and
	 * leaves the dialog open.
	 */
	private OnClickListener listenerSeleccionarImplemento = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case (R.id.imageViewFutbol):
				betacticalView.anadirMaterial(R.drawable.balonfutbol);
				dialogoActual.dismiss();
				break;
			case (R.id.imageViewBaloncesto):
				betacticalView.anadirMaterial(R.drawable.balonbaloncesto);
				dialogoActual.dismiss();
				break;
			case (R.id.imageViewRugby):
				betacticalView.anadirMaterial(R.drawable.balonrugby);
				dialogoActual.dismiss();
				break;
			case (R.id.imageViewTenis):
				betacticalView.anadirMaterial(R.drawable.balontenis);
				dialogoActual.dismiss();
				break;
			}
		}

	};

	/**
	 * Maps each row of the field dialog to a background drawable. The tennis row uses campo5 and
	 * the futsal row uses campo4, the reverse of the row order. desplegarCampoPorDefecto uses the
	 * same numbering, so preference values 4 and 5 mean futsal and tennis.
	 */
	private OnClickListener listenerseleccionarCampo = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case (R.id.tableRowcampoFutbol):

				betacticalView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.campo1));
				dialogoActual.dismiss();
				break;
			case (R.id.tableRowcampoBaloncesto):
				betacticalView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.campo2));
				dialogoActual.dismiss();
				break;
			case (R.id.tableRowcampoRugby):
				betacticalView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.campo3));
				dialogoActual.dismiss();
				break;
			case (R.id.tableRowcampoTenis):
				betacticalView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.campo5));
				dialogoActual.dismiss();
				break;
			case (R.id.tableRowcampoFutbolSala):
				betacticalView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.campo4));
				dialogoActual.dismiss();
				break;
			}
		}
	};

	/**
	 * Live preview for the line dialog. Whichever bar moved, all three bars are read back from
	 * dialogoActual and painted into the swatch, so the swatch always shows the full current
	 * colour.
	 */
	private SeekBar.OnSeekBarChangeListener sbprefLineaListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// The bars are looked up in dialogoActual on every change, so this listener only works
			// while the line dialog is the current dialog.
			SeekBar sbrojo = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarRojo);
			SeekBar sbverde = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarVerde);
			SeekBar sbazul = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarAzul);

			View fondoPersonalizado = dialogoActual
					.findViewById(R.id.viewFondoPersonalizado);
			fondoPersonalizado.setBackgroundColor(Color.rgb(
					sbrojo.getProgress(), sbverde.getProgress(),
					sbazul.getProgress()));

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	};

	/**
	 * Keeps the width label in step with the width bar while the line dialog is open.
	 */
	private SeekBar.OnSeekBarChangeListener grosorLineaListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			SeekBar sbgrosor = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarGrosor);
			// The bar's maximum becomes 25 only after its first change. Before that, the layout's
			// own maximum holds.
			sbgrosor.setMax(25);
			TextView tvgrosor = (TextView) dialogoActual
					.findViewById(R.id.textViewGrosor);

			int grosor = sbgrosor.getProgress();

			tvgrosor.setText(getResources().getString(R.string.Grosor) + " = "
					+ grosor);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	};

	/**
	 * OK button of the line dialog. It reads the colour and width from the bars and sends them to
	 * the view. Closing the dialog any other way leaves the view's line brush unchanged.
	 */
	private Button.OnClickListener buttonprefLineaListener = new ToggleButton.OnClickListener() {

		public void onClick(View v) {

			SeekBar sbrojo = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarRojo);
			SeekBar sbverde = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarVerde);
			SeekBar sbazul = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarAzul);
			SeekBar sbgrosor = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarGrosor);

			betacticalView.setColorLinea(Color.rgb(sbrojo.getProgress(),
					sbverde.getProgress(), sbazul.getProgress()));
			betacticalView.enviarGrosorLinea(sbgrosor.getProgress());

			dialogoActual.dismiss();
			// Clearing the field lets the shake detector treat the screen as having no dialog
			// open.
			dialogoActual = null;
		}

	};

	/**
	 * Keeps exactly one of the square and circle shapes selected in the player-1 dialog. Trace of
	 * a tap on the circle while it is checked: isChecked is false, so the square is checked; that
	 * fires this listener with isChecked true for the square, which unchecks the circle (already
	 * off, so no event) and calls CirculoDesactivado. The tap therefore swaps the shape.
	 */
	private ToggleButton.OnCheckedChangeListener listenerToggleFiguras = new ToggleButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			ToggleButton botonCuadrado = (ToggleButton) dialogoActual
					.findViewById(R.id.toggleButtonCuadrado);
			ToggleButton botonCirculo = (ToggleButton) dialogoActual
					.findViewById(R.id.toggleButtonCirculo);

			// The shape is sent to the view as soon as a toggle becomes checked, not when the
			// dialog's OK button is pressed.
			if (isChecked) {
				if (buttonView == botonCuadrado) {
					botonCirculo.setChecked(false);
					betacticalView.CirculoDesactivado();

				} else if (buttonView == botonCirculo) {
					botonCuadrado.setChecked(false);
					betacticalView.CirculoActivado();

				}
			}
			// Turning a shape off rechecks the other one, which runs the checked branch for it, so
			// a state with neither shape selected never lasts.
			if (!isChecked) {
				if (buttonView == botonCuadrado) {
					botonCirculo.setChecked(true);
				} else if (buttonView == botonCirculo) {
					botonCuadrado.setChecked(true);
				}
			}

		}

	};

	/**
	 * Colour preview for the player-1 dialog; like the line preview, it rebuilds the swatch from
	 * all three bars on each change.
	 */
	private SeekBar.OnSeekBarChangeListener listenerprefJugadorColor = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			SeekBar sbrojo = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarRojoJug);
			SeekBar sbverde = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarVerdeJug);
			SeekBar sbazul = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarAzulJug);

			View fondo = dialogoActual
					.findViewById(R.id.viewFondoPersonalizado);
			fondo.setBackgroundColor(Color.rgb(sbrojo.getProgress(),
					sbverde.getProgress(), sbazul.getProgress()));

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	};

	/**
	 * Updates the size label of the player-1 dialog as the size bar moves.
	 */
	private SeekBar.OnSeekBarChangeListener listenerPrefJugadorTamano = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			SeekBar sbtamano = (SeekBar) dialogoActual
					.findViewById(R.id.seekBartamano);
			TextView tvtamano = (TextView) dialogoActual
					.findViewById(R.id.textViewtamano);

			int tamano = sbtamano.getProgress();

			tvtamano.setText(getResources().getString(R.string.tamano) + " = "
					+ tamano);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	};

	/**
	 * OK button of the player-1 dialog. It applies the colour and size to the view, then closes
	 * the dialog and clears dialogoActual.
	 */
	private OnClickListener listenerPrefJugadoresBoton = new OnClickListener() {

		@Override
		public void onClick(View v) {

			SeekBar sbrojo = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarRojoJug);
			SeekBar sbverde = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarVerdeJug);
			SeekBar sbazul = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarAzulJug);
			SeekBar sbtamano = (SeekBar) dialogoActual
					.findViewById(R.id.seekBartamano);

			betacticalView.setColorJugador(Color.rgb(sbrojo.getProgress(),
					sbverde.getProgress(), sbazul.getProgress()));
			// setTamano is also called by the player-2 dialog, and both dialogs read getTamano, so
			// the size is shared by both player types.
			betacticalView.setTamano(sbtamano.getProgress());

			dialogoActual.dismiss();
			dialogoActual = null;

		}

	};

	/**
	 * Colour preview for the player-2 dialog. It uses its own bar and swatch ids, so it cannot
	 * update the player-1 dialog's swatch.
	 */
	private SeekBar.OnSeekBarChangeListener listenerPrefJugadorColor2 = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			SeekBar sbrojo2 = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarRojoJug2);
			SeekBar sbverde2 = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarVerdeJug2);
			SeekBar sbazul2 = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarAzulJug2);

			View fondo2 = dialogoActual
					.findViewById(R.id.viewFondoPersonalizado2);
			fondo2.setBackgroundColor(Color.rgb(sbrojo2.getProgress(),
					sbverde2.getProgress(), sbazul2.getProgress()));

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	};

	/**
	 * Updates the size label of the player-2 dialog.
	 */
	private SeekBar.OnSeekBarChangeListener listenerTamano2 = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			SeekBar sbtamano2 = (SeekBar) dialogoActual
					.findViewById(R.id.seekBartamano2);
			TextView tvtamano2 = (TextView) dialogoActual
					.findViewById(R.id.textViewtamano2);

			int tamano = sbtamano2.getProgress();

			tvtamano2.setText(getResources().getString(R.string.tamano)
					+ " = " + tamano);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	};

	/**
	 * Same one-of-two rule as listenerToggleFiguras, applied to the player-2 dialog's toggles.
	 * Both listeners call the same CirculoActivado and CirculoDesactivado on the view.
	 */
	private ToggleButton.OnCheckedChangeListener listenerToggleFiguras2 = new ToggleButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			ToggleButton botonCirculo2 = (ToggleButton) dialogoActual
					.findViewById(R.id.toggleButtonCirculodos);
			ToggleButton botonCuadrado2 = (ToggleButton) dialogoActual
					.findViewById(R.id.toggleButtonCuadradodos);
			if (isChecked) {
				if (buttonView == botonCuadrado2) {
					botonCirculo2.setChecked(false);
					betacticalView.CirculoDesactivado();

				} else if (buttonView == botonCirculo2) {
					botonCuadrado2.setChecked(false);
					betacticalView.CirculoActivado();

				}
			}
			if (!isChecked) {
				if (buttonView == botonCuadrado2) {
					botonCirculo2.setChecked(true);
				} else if (buttonView == botonCirculo2) {
					botonCuadrado2.setChecked(true);
				}
			}

		}
	};

	/**
	 * OK button of the player-2 dialog. It sets the player-2 colour and the shared size, then
	 * closes the dialog.
	 */
	private Button.OnClickListener listenerButtonOKJug2 = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {

			SeekBar sbrojo2 = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarRojoJug2);
			SeekBar sbverde2 = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarVerdeJug2);
			SeekBar sbazul2 = (SeekBar) dialogoActual
					.findViewById(R.id.seekBarAzulJug2);
			SeekBar tamano2 = (SeekBar) dialogoActual
					.findViewById(R.id.seekBartamano2);

			betacticalView.setColorJugador2(Color.rgb(sbrojo2.getProgress(),
					sbverde2.getProgress(), sbazul2.getProgress()));
			betacticalView.setTamano(tamano2.getProgress());

			dialogoActual.dismiss();
			dialogoActual = null;
		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nuevatactica);

		// Both magnitudes start at GRAVITY_EARTH, about 9.81. The first event therefore compares a
		// squared magnitude with an unsquared one: at rest it is about 96.2 × (96.2 − 9.81) ≈
		// 8311, which stays under the 15000 threshold.
		aceleracion = 0.00f;
		aceleracionActual = SensorManager.GRAVITY_EARTH;
		ultimaAceleracion = SensorManager.GRAVITY_EARTH;
		activarAcelerometro();
		vibrador = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		betacticalView = (BeTacticalView) findViewById(R.id.BeTacticalView);

		// The tracker is created before any listener is set, and every button handler sends events
		// through it, so it has to exist before the first click.
		mGAInstance = GoogleAnalytics.getInstance(this);
		myTracker = mGAInstance.getTracker("UA-XXXXXXXX-X");
		categoria = "Nueva Tactica";
		accionPulsar = "Pulsar boton";
		accionMarcar = "Boton Marcado";
		accionAparecer = "Aparecer";

		ponerJugadores = (ToggleButton) findViewById(R.id.toggleButtonPonerJugadores);
		ponerJugadores2 = (ToggleButton) findViewById(R.id.toggleButtonPonerJugador2);
		ponerLineas = (ToggleButton) findViewById(R.id.toggleButtonPonerLineas);

		borrar = (Button) findViewById(R.id.ButtonBorrar);
		seleccionarCampo = (Button) findViewById(R.id.buttonSeleccionarCampo);
		campoPersonalizado = (Button) findViewById(R.id.buttonCampoPersonalizado);
		guardarTactica = (Button) findViewById(R.id.buttonGuardarTactica);
		prefLineas = (Button) findViewById(R.id.buttonPrefLinea);
		prefJugadores = (Button) findViewById(R.id.buttonPrefJugadores);
		prefJugadores2 = (Button) findViewById(R.id.buttonPrefJugadores2);
		implemento = (Button) findViewById(R.id.buttonSeleccionarImplemento);
		shareButton = (ImageButton) findViewById(R.id.imageButtonCompartir);
		svNuevaTactica = (ScrollView) findViewById(R.id.scrollView1);

		// These values are only fallbacks for the preference reads in desplegarPincelesPorDefecto;
		// the view itself is not touched here.
		rojoDefectoJugador1 = 41;
		rojoDefectoJugador2 = 247;
		rojoDefectoLinea = 51;

		verdeDefectoJugador1 = 171;
		verdeDefectoJugador2 = 147;
		verdeDefectoLinea = 51;

		azulDefectoJugador1 = 226;
		azulDefectoJugador2 = 30;
		azulDefectoLinea = 51;

		grosorDefectoLinea = 5;

		// The toggles get their starting states before listenertb is attached. These setChecked
		// calls therefore reach no listener, and the view's modes are not changed here.
		estadoPonerJugadores = true;
		estadoPonerJugadores2 = false;
		estadoPonerLineas = false;

		ponerJugadores.setChecked(estadoPonerJugadores);
		ponerJugadores2.setChecked(estadoPonerJugadores2);
		ponerLineas.setChecked(estadoPonerLineas);
		// Preferences must be opened before the two desplegar calls and the counter read that
		// follow, since all three read from this object.
		preferencias = getSharedPreferences("preferencias", Context.MODE_PRIVATE);

		// Applies the saved field and brushes before any dialog can read colours or widths back
		// from the view.
		desplegarCampoPorDefecto();
		desplegarPincelesPorDefecto();
		contadorAnuncio = obtenerContadorAnuncio();

		// *** LISTENERS ****//

		ponerJugadores.setOnCheckedChangeListener(listenertb);
		// Listeners are attached only after the starting states are set, so the user's first
		// toggle is the first one to reach listenertb.
		ponerJugadores2.setOnCheckedChangeListener(listenertb);
		ponerLineas.setOnCheckedChangeListener(listenertb);

		campoPersonalizado.setOnClickListener(listenerCampoPersonalizado);
		shareButton.setOnClickListener(listenershareButton);

		estadoBarra = true;

		// The clear button unchecks all three toggles, which turns every placement mode off on the
		// view through listenertb, and then asks for confirmation.
		borrar.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				estadoPonerJugadores = false;
				estadoPonerJugadores2 = false;
				estadoPonerLineas = false;

				ponerJugadores.setChecked(estadoPonerJugadores);
				ponerJugadores2.setChecked(estadoPonerJugadores2);
				ponerLineas.setChecked(estadoPonerLineas);

				mostrarDialogoBorrar();

			}

		});

		// Opening line preferences also switches the board to line mode, whether or not the dialog
		// is later confirmed.
		prefLineas.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				comprobarContadorAnuncio();
				mostrarDialogoPrefLineas();

				myTracker.sendEvent(categoria, accionPulsar,
						"Preferencias Linea", null);

				estadoPonerLineas = true;
				estadoPonerJugadores = false;
				estadoPonerJugadores2 = false;
				ponerLineas.setChecked(estadoPonerLineas);
				ponerJugadores.setChecked(estadoPonerJugadores);
				ponerJugadores2.setChecked(estadoPonerJugadores2);

				// These calls repeat what listenertb already does when the toggles change. They
				// also take effect when line mode was already checked and setChecked fired no
				// event.
				betacticalView.LineaActivada();
				betacticalView.JugadorDesactivado();
				betacticalView.Jugador2Desactivado();

			}
		});

		// Opens player-1 preferences and switches the board to player-1 placement.
		prefJugadores.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				myTracker.sendEvent(categoria, accionPulsar,
						"PreferenciasJugador1", null);

				mostrarDialogoJugPersonalizado();
				comprobarContadorAnuncio();

				estadoPonerJugadores = true;
				estadoPonerJugadores2 = false;
				estadoPonerLineas = false;

				ponerJugadores.setChecked(estadoPonerJugadores);
				ponerJugadores2.setChecked(estadoPonerJugadores2);
				ponerLineas.setChecked(estadoPonerLineas);

				betacticalView.JugadorActivado();

			}

		});

		// Opens player-2 preferences and switches the board to player-2 placement. Unlike the
		// player-1 button, it sends no Analytics event.
		prefJugadores2.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				comprobarContadorAnuncio();
				mostrarDialogoJugPersonalizado2();

				estadoPonerJugadores2 = true;
				estadoPonerJugadores = false;
				estadoPonerLineas = false;

				ponerJugadores2.setChecked(estadoPonerJugadores2);
				ponerJugadores.setChecked(estadoPonerJugadores);
				ponerLineas.setChecked(estadoPonerJugadores);

				betacticalView.Jugador2Activado();

			}
		});

		// Saves the board to the gallery from a worker thread.
		guardarTactica.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// Saving runs off the main thread so JPEG compression does not block the UI. Any
				// Throwable is swallowed. guardarImagen catches its own failures and answers
				// whether it saved, and the toast says which.
				Thread hiloguardar = new Thread(new Runnable() {
					public void run() {
						try {

							boolean guardada = guardarImagen();
							myTracker.sendEvent(categoria, accionPulsar,
									"Guardar Tactica", null);
							// sendEmptyMessage carries the string id as the message's what, and
							// the Handler shows it as a Toast on the main thread.
							handler.sendEmptyMessage(guardada ? R.string.Guardado : R.string.ErrorGuardar);

						} catch (Throwable t) {
						}
					}
				});

				hiloguardar.start();
			}
		});

		// Offers the ball images. The chosen one is added to the board by
		// listenerSeleccionarImplemento.
		implemento.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				comprobarContadorAnuncio();
				mostrarDialogoSeleccionarImplemento();

				myTracker.sendEvent(categoria, accionPulsar, "Implemento", null);

			}
		});

		// Opens the field list. The choice changes only the view's background and is not written
		// to preferences.
		seleccionarCampo.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				myTracker.sendEvent(categoria, accionPulsar,
						"Seleccionar Campo", null);
				comprobarContadorAnuncio();
				mostrarDialogoSeleccionarCampo();

			}
		});

	}

	/**
	 * Returns 0 when the key has never been written, for example on first run.
	 */
	private int obtenerContadorAnuncio() {
		return preferencias.getInt("contadorAnuncio", 0);
	}

	/**
	 * Below the threshold this does nothing. At or above it, each call builds and loads a new
	 * interstitial. The counter is reset only when an ad is received, so several presses before
	 * that each start a request.
	 */
	private void comprobarContadorAnuncio() {
		if (contadorAnuncio >= NumeroSalirAnuncio) {

			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			String provider = LocationManager.NETWORK_PROVIDER;
			// Uses the network provider's last known fix without asking for a new one. With no
			// fix, the request below is sent without a location.
			Location l = locationManager.getLastKnownLocation(provider);

			if (l != null) {
				anuncioGrande = new DfpInterstitialAd(this,
						MY_INTERSTICIAL_ID);
				AdRequest adRequest = new AdRequest();
				adRequest.setLocation(l);
				adRequest.setGender(Gender.MALE);
				anuncioGrande.loadAd(adRequest);
				// The listener is attached after loadAd. onReceiveAd then shows the ad only if it
				// is still the one held in anuncioGrande.
				anuncioGrande.setAdListener(this);
			} else {
				anuncioGrande = new DfpInterstitialAd(this,
						MY_INTERSTICIAL_ID);
				AdRequest adRequest = new AdRequest();
				adRequest.setGender(Gender.MALE);
				anuncioGrande.loadAd(adRequest);
				anuncioGrande.setAdListener(this);

			}

		}
	}

	/**
	 * The int is taken as a string resource id, as with the ids the worker threads send through
	 * the Handler.
	 */
	private void ejecutarToast(int mensaje) {
		Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show();

	}

	// ***** METODOS ***** //

	private void desplegarCampoPorDefecto() {
		// Maps the stored field number to a background, defaulting to 1 (campo1) when the key is
		// missing. Values outside 1..5 leave the layout's own background.
		int campo = preferencias.getInt("identificadorCampo", 1);
		switch (campo) {
		case 1:
			betacticalView
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo1));
			break;
		case 2:
			betacticalView
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo2));
			break;
		case 3:
			betacticalView
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo3));
			break;
		case 4:
			betacticalView
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo4));
			break;
		case 5:
			betacticalView
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo5));
			break;

		}

	}

	/**
	 * Loads the line width and the three brush colours from preferences, each falling back to the
	 * defaults set in onCreate. For example, with no "RojoJugador1" key, player 1's red component
	 * is 41.
	 */
	private void desplegarPincelesPorDefecto() {

		betacticalView.enviarGrosorLinea(preferencias.getInt("GrosorLinea",
				grosorDefectoLinea));

		betacticalView.setColorJugador(Color.rgb(preferencias.getInt(
				"RojoJugador1", rojoDefectoJugador1), preferencias.getInt(
				"VerdeJugador1", verdeDefectoJugador1), preferencias.getInt(
				"AzulJugador1", azulDefectoJugador1)));
		betacticalView.setColorJugador2(Color.rgb(preferencias.getInt(
				"RojoJugador2", rojoDefectoJugador2), preferencias.getInt(
				"VerdeJugador2", verdeDefectoJugador2), preferencias.getInt(
				"AzulJugador2", azulDefectoJugador2)));
		betacticalView.setColorLinea(Color.rgb(preferencias.getInt("RojoLinea",
				rojoDefectoLinea), preferencias.getInt("VerdeLinea",
				verdeDefectoLinea), preferencias.getInt("AzulLinea",
				azulDefectoLinea)));

	}

	/**
	 * Writes the board into a new MediaStore image and offers it through the share chooser. It
	 * runs on a worker thread when called from the share button or the menu. The ad counter goes
	 * up even when the export fails.
	 */
	public void compartirFoto() {

		contadorAnuncio++;

		myTracker.sendEvent(categoria, accionPulsar, "CompartirFoto", null);

		ContentValues values = new ContentValues();

		// DATE_ADDED is stored in seconds, so the milliseconds from currentTimeMillis are divided
		// by 1000.
		values.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(Media.MIME_TYPE, "image/jpeg");
		values.put(Media.ORIENTATION, 0);
		// The row is inserted before the board is captured. If capture or writing fails, the empty
		// row stays in the gallery's table, because only the error is reported.
		Uri uri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		try {
			// The stream targets the row just inserted into MediaStore. Any failure, a refused
			// insert included, is reported to Analytics and to the user, and no share is sent.
			Bitmap b = betacticalView.capturar();
			OutputStream outStream = getContentResolver().openOutputStream(uri);

			try {
				// Quality 100 gives the largest JPEG. The finally block closes the stream even
				// when compress or flush throws, and the outer catch then handles the exception.
				b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}

		} catch (Exception e) {
			myTracker.sendException("Excepcion compartiendo foto", false);
			handler.sendEmptyMessage(R.string.ErrorGuardar);
			return;
		}

		// ACTION_SEND_MULTIPLE takes its EXTRA_STREAM as a list, so the single image is wrapped in
		// one.
		ArrayList<Uri> imageuris = new ArrayList<Uri>();
		imageuris.add(uri);

		Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setData(uri);
		shareIntent.setType("image/jpg");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageuris);
		startActivity(Intent.createChooser(shareIntent, getResources()
				.getString(R.string.SharedIntent)));


	}

	/**
	 * Builds a new implement dialog each time and stores it in dialogoActual, where
	 * listenerSeleccionarImplemento dismisses it.
	 */
	private void mostrarDialogoSeleccionarImplemento() {

		dialogoActual = new Dialog(this);

		dialogoActual.setContentView(R.layout.dialog_implemento);

		ImageView ivFutbol = (ImageView) dialogoActual
				.findViewById(R.id.imageViewFutbol);
		ImageView ivBaloncesto = (ImageView) dialogoActual
				.findViewById(R.id.imageViewBaloncesto);
		ImageView ivRugby = (ImageView) dialogoActual
				.findViewById(R.id.imageViewRugby);
		ImageView ivTenis = (ImageView) dialogoActual
				.findViewById(R.id.imageViewTenis);

		ivFutbol.setOnClickListener(listenerSeleccionarImplemento);
		ivBaloncesto.setOnClickListener(listenerSeleccionarImplemento);
		ivRugby.setOnClickListener(listenerSeleccionarImplemento);
		ivTenis.setOnClickListener(listenerSeleccionarImplemento);

		dialogoActual
				.setTitle(getResources().getString(R.string.tituloDialogoImplemento));
		dialogoActual.setCancelable(true);
		dialogoActual.show();
	}

	/**
	 * Builds the field dialog. All five rows share listenerseleccionarCampo, which tells them
	 * apart by view id.
	 */
	private void mostrarDialogoSeleccionarCampo() {
		dialogoActual = new Dialog(this);

		dialogoActual.setContentView(R.layout.dialog_seleccionar_campo);
		dialogoActual
				.setTitle(getResources().getString(R.string.SeleccionarCampoTitulo));

		dialogoActual.setCancelable(true);

		final TableRow tablaFutbolOnce = (TableRow) dialogoActual
				.findViewById(R.id.tableRowcampoFutbol);
		TableRow tablaBaloncesto = (TableRow) dialogoActual
				.findViewById(R.id.tableRowcampoBaloncesto);
		TableRow tablaRugby = (TableRow) dialogoActual
				.findViewById(R.id.tableRowcampoRugby);
		TableRow tablaTenis = (TableRow) dialogoActual
				.findViewById(R.id.tableRowcampoTenis);
		TableRow tablaFutsal = (TableRow) dialogoActual
				.findViewById(R.id.tableRowcampoFutbolSala);

		tablaFutbolOnce.setOnClickListener(listenerseleccionarCampo);
		tablaBaloncesto.setOnClickListener(listenerseleccionarCampo);
		tablaRugby.setOnClickListener(listenerseleccionarCampo);
		tablaTenis.setOnClickListener(listenerseleccionarCampo);
		tablaFutsal.setOnClickListener(listenerseleccionarCampo);

		dialogoActual.show();

	}

	/**
	 * Builds the line dialog and fills it from the view's current line brush. Listeners are
	 * attached before the bars are set, so setting the bars also triggers the swatch preview.
	 */
	private void mostrarDialogoPrefLineas() {

		dialogoActual = new Dialog(this);
		dialogoActual.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogoActual.setContentView(R.layout.dialog_linea_personalizada);
		dialogoActual.setCancelable(true);

		SeekBar sbrojo = (SeekBar) dialogoActual.findViewById(R.id.seekBarRojo);
		SeekBar sbverde = (SeekBar) dialogoActual
				.findViewById(R.id.seekBarVerde);
		SeekBar sbazul = (SeekBar) dialogoActual.findViewById(R.id.seekBarAzul);

		SeekBar sbgrosor = (SeekBar) dialogoActual
				.findViewById(R.id.seekBarGrosor);

		Button botonEnviarColor = (Button) dialogoActual
				.findViewById(R.id.buttonOKdialog_linea_personalizada);

		TextView tvgrosor = (TextView) dialogoActual
				.findViewById(R.id.textViewGrosor);

		sbrojo.setOnSeekBarChangeListener(sbprefLineaListener);
		sbverde.setOnSeekBarChangeListener(sbprefLineaListener);
		sbazul.setOnSeekBarChangeListener(sbprefLineaListener);

		sbgrosor.setOnSeekBarChangeListener(grosorLineaListener);

		botonEnviarColor.setOnClickListener(buttonprefLineaListener);

		// Color.red, green and blue extract 0..255 components, which fit the bars' range. For
		// example, a colour of rgb(51, 51, 51) puts each bar at 51.
		int color = betacticalView.recibirColorLinea();
		sbrojo.setProgress(Color.red(color));
		sbverde.setProgress(Color.green(color));
		sbazul.setProgress(Color.blue(color));

		int grosor = betacticalView.recibirGrosorLinea();
		tvgrosor.setText(getResources().getString(R.string.Grosor) + " = "
				+ grosor);
		// The label is written directly above because setProgress fires the width listener only
		// when the value actually changes.
		sbgrosor.setProgress(grosor);

		dialogoActual.show();

	}

	/**
	 * Builds the player-1 dialog from the view's current colour and size. It also selects the
	 * circle shape, which goes to the view right away through listenerToggleFiguras.
	 */
	private void mostrarDialogoJugPersonalizado() {

		dialogoActual = new Dialog(this);
		dialogoActual.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogoActual.setContentView(R.layout.dialog_jugador_personalizado);
		dialogoActual.setCancelable(true);

		SeekBar sbrojo = (SeekBar) dialogoActual.findViewById(R.id.seekBarRojoJug);
		SeekBar sbverde = (SeekBar) dialogoActual.findViewById(R.id.seekBarVerdeJug);
		SeekBar sbazul = (SeekBar) dialogoActual.findViewById(R.id.seekBarAzulJug);

		SeekBar sbtamano = (SeekBar) dialogoActual.findViewById(R.id.seekBartamano);

		Button botonEnviarColor = (Button) dialogoActual
				.findViewById(R.id.buttonOKdialog_jugador_personalizado);

		ToggleButton botonCuadrado = (ToggleButton) dialogoActual
				.findViewById(R.id.toggleButtonCuadrado);
		ToggleButton botonCirculo = (ToggleButton) dialogoActual
				.findViewById(R.id.toggleButtonCirculo);

		TextView tvtamano = (TextView) dialogoActual
				.findViewById(R.id.textViewtamano);

		botonCuadrado.setOnCheckedChangeListener(listenerToggleFiguras);
		botonCirculo.setOnCheckedChangeListener(listenerToggleFiguras);

		sbrojo.setOnSeekBarChangeListener(listenerprefJugadorColor);
		sbazul.setOnSeekBarChangeListener(listenerprefJugadorColor);
		sbverde.setOnSeekBarChangeListener(listenerprefJugadorColor);

		botonEnviarColor.setOnClickListener(listenerPrefJugadoresBoton);

		sbtamano.setOnSeekBarChangeListener(listenerPrefJugadorTamano);
		// The maximum is raised to 30 before the saved size is applied, so sizes up to 30 are not
		// cut down by the layout's own maximum.
		sbtamano.setMax(30);
		// Checking the circle here fires listenerToggleFiguras when its state changes, so the view
		// switches to circles as soon as the dialog opens.
		botonCirculo.setChecked(true);

		int color = betacticalView.getColorJugador();
		sbrojo.setProgress(Color.red(color));
		sbverde.setProgress(Color.green(color));
		sbazul.setProgress(Color.blue(color));

		int tamano = betacticalView.getTamano();

		sbtamano.setProgress(tamano);
		tvtamano.setText(getResources().getString(R.string.tamano) + " = "
				+ tamano);
		dialogoActual.show();

	}

	/**
	 * Shared by the clear button, the menu and the shake detector. Only the positive button clears
	 * the board, followed by a 250 ms vibration.
	 */
	private void mostrarDialogoBorrar() {

		comprobarContadorAnuncio();

		myTracker.sendEvent(categoria, accionAparecer, "Dialogo Borrar", null);
		// The flag is set before the dialog is shown, so shake events that arrive while it is
		// being built are ignored.
		isDialogoBorrar = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) means the dialog can only be left through one of its buttons, and
		// both buttons clear isDialogoBorrar. Leaving it any other way is not possible, so the
		// flag cannot get stuck on true.
		builder.setTitle(R.string.BorrarTodoTitulo)
				.setMessage(R.string.BorrarTodoMensaje)
				.setCancelable(false)
				.setPositiveButton(R.string.BorrarDialogoBorrar,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								myTracker.sendEvent(categoria, accionPulsar,
										"DialogoBorrar/Borrar", null);
								betacticalView.borrarTodo();
								vibrador.vibrate(250);
								isDialogoBorrar = false;

							}

						})
				.setNegativeButton(R.string.CancelarDialogoBorrar,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								myTracker.sendEvent(categoria, accionPulsar,
										"DialogoBorrar/No borrar", null);
								dialog.cancel();
								isDialogoBorrar = false;
							}

						});

		builder.show();
	}

	/**
	 * Builds the player-2 dialog in the same way as the player-1 one, but it preselects the square
	 * shape, which sends CirculoDesactivado to the view when the toggle's state changes.
	 */
	private void mostrarDialogoJugPersonalizado2() {

		dialogoActual = new Dialog(this);
		dialogoActual.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogoActual.setContentView(R.layout.dialog_jugador_personalizado2); 
		dialogoActual.setCancelable(true);

		SeekBar sbrojo2 = (SeekBar) dialogoActual
				.findViewById(R.id.seekBarRojoJug2);
		SeekBar sbverde2 = (SeekBar) dialogoActual
				.findViewById(R.id.seekBarVerdeJug2);
		SeekBar sbazul2 = (SeekBar) dialogoActual
				.findViewById(R.id.seekBarAzulJug2);
		SeekBar tamano2 = (SeekBar) dialogoActual
				.findViewById(R.id.seekBartamano2);

		Button botonOKjug2 = (Button) dialogoActual
				.findViewById(R.id.buttonOKdialog_jugador_personalizado2);
		ToggleButton botonCirculo2 = (ToggleButton) dialogoActual
				.findViewById(R.id.toggleButtonCirculodos);
		ToggleButton botonCuadrado2 = (ToggleButton) dialogoActual
				.findViewById(R.id.toggleButtonCuadradodos);
		TextView tvtamano2 = (TextView) dialogoActual
				.findViewById(R.id.textViewtamano2);

		botonOKjug2.setOnClickListener(listenerButtonOKJug2);
		botonCirculo2.setOnCheckedChangeListener(listenerToggleFiguras2);
		botonCuadrado2.setOnCheckedChangeListener(listenerToggleFiguras2);

		sbrojo2.setOnSeekBarChangeListener(listenerPrefJugadorColor2);
		sbverde2.setOnSeekBarChangeListener(listenerPrefJugadorColor2);
		sbazul2.setOnSeekBarChangeListener(listenerPrefJugadorColor2);

		tamano2.setOnSeekBarChangeListener(listenerTamano2);
		tamano2.setMax(30);
		botonCuadrado2.setChecked(true);

		int color2 = betacticalView.getColorJugador2();

		sbrojo2.setProgress(Color.red(color2));
		sbverde2.setProgress(Color.green(color2));
		sbazul2.setProgress(Color.blue(color2));

		// The size is read from the same getTamano as player 1, since the view keeps one shared
		// size.
		int tamano = betacticalView.getTamano();
		tamano2.setProgress(tamano);

		tvtamano2.setText(getResources().getString(R.string.tamano) + " = "
				+ tamano);

		dialogoActual.show();
	}

	// ** Actividad de Resultado ** //
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result shows the same Toast for any request code. Results that are neither
		// OK nor CANCELED are ignored.
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.ActividadCancelada),
					Toast.LENGTH_SHORT).show();

		} 		
		
		else if (resultCode == RESULT_OK) {

			// CAMPO_PERSONALIZADO is the only request started here, so other request codes fall
			// through without any action.
			switch (requestCode) {

			// ***CASO CAMPO PERSONALIZADO *** //
			case CAMPO_PERSONALIZADO: {
				// If the picked image cannot be loaded, the background is left as it was and the
				// user is told.
				Uri fotouri = data.getData();
				
				try {
					Bitmap fotoGaleria = MediaStore.Images.Media.getBitmap(
							getContentResolver(), fotouri);
					colocarFondoPantalla(fotoGaleria);
				} catch (Exception e) {
					ejecutarToast(R.string.ErrorAbrirImagen);
				}
				
				break;
			}

			}

		} 

	}

	/**
	 * Wraps the picked bitmap with the activity's resources so the drawable gets the screen
	 * density, then sets it as the board background.
	 */
	private void colocarFondoPantalla(Bitmap bitmap) {
		Drawable d = new BitmapDrawable(getResources(), bitmap);
		betacticalView.setBackgroundDrawable(d);

	}

	// ** FIN Actividad de Resultado ** //

	// ** Acelerometro ** //

	private void activarAcelerometro() {
		// Registers at normal delay; events then go to acelerometroListener until
		// desactivarAcelerometro runs.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(acelerometroListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	/**
	 * The null check and the reset to null let this run more than once, for example on repeated
	 * pauses, without touching a released manager.
	 */
	private void desactivarAcelerometro() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(acelerometroListener);
			sensorManager.unregisterListener(acelerometroListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
			sensorManager = null;
		}
	}

	/**
	 * Detects a shake from the squared magnitude of the acceleration and its jump since the
	 * previous sample. For example, a reading going from about 96 to 200 gives 200 × 104 = 20800,
	 * which is above 15000 and opens the delete dialog.
	 */
	private SensorEventListener acelerometroListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			ultimaAceleracion = aceleracionActual;
			// The square root is skipped, so values are squared magnitudes; at rest this is about
			// 9.81² ≈ 96.
			aceleracionActual = x * x + y * y + z * z;
			// Multiplying by the current magnitude makes the score grow with both the size of the
			// jump and the force. A drop gives a negative score, which never triggers.
			aceleracion = aceleracionActual
					* (aceleracionActual - ultimaAceleracion);

			// A shake opens the delete dialog only when that dialog is not already up and no other
			// dialog is showing. A dialog closed without its OK button leaves dialogoActual set
			// but hidden, which does not block the shake.
			if (aceleracion > AGUANTADOR_ACELERACION && !isDialogoBorrar) {
				if (dialogoActual == null || !dialogoActual.isShowing()) {
					mostrarDialogoBorrar();
				}

			}
		}
	};

	// *** MENU *** //

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menunuevatactica, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu entries reuse the same actions as the buttons. The save entry here has no Analytics
		// event, and unlike the button threads, its worker threads do not catch exceptions.
		switch (item.getItemId()) {
		case R.id.itemBorrar:
			mostrarDialogoBorrar();
			break;
		case R.id.itemGuardar:

			// guardarImagen catches its own exceptions and returns false, so the Toast always
			// shows one of the two outcomes.
			Thread hiloGuardar = new Thread(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(guardarImagen() ? R.string.Guardado : R.string.ErrorGuardar);
				}
			});
			hiloGuardar.start();
			break;
		case R.id.itemCompartir:

			Thread hiloCompartir = new Thread(new Runnable() {
				public void run() {
					compartirFoto();
				}
			});

			hiloCompartir.start();
			break;
		case R.id.itemImplemento:
			mostrarDialogoSeleccionarImplemento();
			break;

		default:
			return super.onOptionsItemSelected(item);

		}
		return super.onOptionsItemSelected(item);

	}

	// / METODOS ACTIVIDAD

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back starts ActividadInicio as a new activity and then passes the key on to the default
		// handling.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			Intent actividadFavoritos = new Intent(this, ActividadInicio.class);
			startActivity(actividadFavoritos);
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	
	
	
  /**
   * Stops shake detection while the screen is not in front and saves the ad counter. This is the
   * only place the counter is written, so a save or share in progress may increment it after this
   * write.
   */
  @Override
  public void onPause () {
	super.onPause();
	desactivarAcelerometro();

	Editor editor = preferencias.edit();
    	editor.putInt("contadorAnuncio", contadorAnuncio);
		// commit writes synchronously and returns its result; the result is not checked here.
		editor.commit();
  }
  
  
	/**
	 * Registers the accelerometer listener again after onPause has released the sensor manager.
	 */
	public void onResume() {
		super.onResume();
		activarAcelerometro();
	}

	/**
	 * Answers whether the board reached the gallery. Any failure, a refused insert included, is
	 * caught here and answers false.
	 */
	public boolean guardarImagen() {
		// The counter goes up before the attempt, so failed saves also count toward the next ad.
		contadorAnuncio++;

		try {
			Bitmap b = betacticalView.capturar();

			// The millisecond timestamp makes each save's title different, for example
			// "BeTactical" followed by the current time in ms.
			String nombreArchivo = "BeTactical" + System.currentTimeMillis();

			ContentValues values = new ContentValues();
			values.put(Media.TITLE, nombreArchivo);
			// DATE_ADDED is in seconds, as in compartirFoto.
			values.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000);

			values.put(Media.MIME_TYPE, "image/jpeg");
			values.put(Media.ORIENTATION, 0);
			// insert may return null; in that case openOutputStream throws, and the catch below
			// answers false.
			Uri uri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream outStream = getContentResolver().openOutputStream(uri);

			try {
				b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
			// Asks the media scanner to scan external storage so gallery apps pick up the new
			// image. MEDIA_MOUNTED is a protected broadcast that the system refuses from an app.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
			return true;

		} catch (Exception e) {
			return false;
		}

	}

	// ***** GOOGLE ANALYTICS *******//

	@Override
	public void onStart() {
		super.onStart();
		// Reports the screen view each time the activity becomes visible, including when it
		// returns from another activity.
		myTracker.sendView("Actividad Nueva Tactica");

	}

	/**
	 * Part of the AdListener interface. Dismissing the ad, failing to receive one, leaving the app
	 * and presenting the ad all need no action here.
	 */
	public void onDismissScreen(Ad arg0) {

	}

	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {

	}

	public void onLeaveApplication(Ad arg0) {

	}

	public void onPresentScreen(Ad arg0) {

	}

	/**
	 * Any received ad resets the counter, so the next interstitial waits for 15 more saves or
	 * shares. Only the latest requested ad is shown.
	 */
	public void onReceiveAd(Ad ad) {
		if (ad == anuncioGrande) {
			anuncioGrande.show();

		}

		// The reset happens even for an ad that is not shown, since it sits outside the identity
		// check.
		contadorAnuncio = 0;
		myTracker.sendEvent("AdMob", "Disparado", "IntersticialNuevaTactica",
				null);

	}

}
