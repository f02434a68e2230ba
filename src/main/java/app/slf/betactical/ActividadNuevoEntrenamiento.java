/*
 * Screen where the user builds a training diagram on a BeTacticalView. Three toggles, kept
 * mutually exclusive, switch the view between its first-player, second-player and line states, and
 * dialogs set colours, size, line thickness, the background field and equipment drawables.
 * Defaults and a save/share counter come from the "preferencias" SharedPreferences. Saving and
 * sharing capture the view as a JPEG into MediaStore on worker threads and report back through
 * handler; every capture raises the counter, and once it reaches NumeroSalirAnuncio the next
 * checked action requests an interstitial. Shaking the device opens the same clear-all
 * confirmation as the button and menu.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import com.google.ads.doubleclick.DfpInterstitialAd;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implements AdListener so the interstitials built in comprobarContadorAnuncio report back to this
 * activity; of the callbacks, only onReceiveAd does anything.
 */
public class ActividadNuevoEntrenamiento extends Activity implements AdListener{
	public static final int DIALOG_GUARDAR_TACTICA=0;
	/**
	 * Request code for the gallery pick started by listenerCampoPersonalizado; onActivityResult
	 * only loads a background when it sees this code.
	 */
	private static final int CAMPO_PERSONALIZADO=1;

	/**
	 * Drawing surface that every toggle, dialog and capture in this activity reads from or writes
	 * to.
	 */
	private BeTacticalView betacticalView;  
	/**
	 * Shake state for acelerometroListener: aceleracionActual and ultimaAceleracion hold the
	 * current and previous squared magnitude of the reading, and aceleracion is their scaled
	 * difference, which is compared against AGUANTADOR_ACELERACION.
	 */
	private float aceleracion;
	private float aceleracionActual;
	private float ultimaAceleracion;
	private SensorManager sensorManager;
	private Vibrator vibrador;

	private DfpInterstitialAd anuncioGrande;
	/**
	 * Number of saves and shares after which comprobarContadorAnuncio starts requesting an
	 * interstitial; with 15, the fifteenth capture makes the next checked action load an ad.
	 */
	private int NumeroSalirAnuncio=15;
	/**
	 * Limit for aceleracion. Starting from rest at about 96.2 (9.81 squared), a new squared
	 * magnitude near 180 gives 180 × 83.8 ≈ 15084, just over the limit, which is a total
	 * acceleration of about 13.4 m/s².
	 */
	private final static int AGUANTADOR_ACELERACION=15000;
	/**
	 * Counts saves and shares. It is read from preferences in onCreate and written back in
	 * onPause, guardarImagen and compartirFoto raise it, and only onReceiveAd sets it back to 0.
	 */
	private int contadorAnuncio;

	SharedPreferences preferencias;
	/**
	 * Fallback colour channels (0 to 255) and line thickness used by desplegarPincelesPorDefecto
	 * when the preferences hold no saved value; onCreate assigns them before that call, so the
	 * assignments must stay above it.
	 */
	int rojoDefectoJugador1;
	int rojoDefectoJugador2;
	int rojoDefectoLinea;
	int verdeDefectoJugador1;
	int verdeDefectoJugador2;
	int verdeDefectoLinea;
	int azulDefectoJugador1;
	int azulDefectoJugador2;
	int azulDefectoLinea;
	int grosorDefectoLinea;

	ScrollView svNuevaTactica;

	boolean estadBorrar;
	boolean estadoPonerJugadores;
	boolean estadoPonerJugadores2;
	boolean estadoPonerLineas;
	boolean estadoBarra;

	private GoogleAnalytics myGAInstance; // Google Analytics
	private Tracker myTracker;
	String categoria;
	String accion;

	/**
	 * True from the moment the clear-all dialog is built until one of its buttons is pressed;
	 * acelerometroListener checks it so that repeated shakes do not stack confirmation dialogs.
	 */
	boolean isDialogoBorrar=false;

	ToggleButton ponerJugadores;
	ToggleButton ponerJugadores2;
	ToggleButton ponerLineas;

	Button borrar;
	Button guardarTactica;
	Button prefJugadores;
	Button prefJugadores2;
	Button prefLineas;
	Button seleccionarCampo;
	Button campoPersonalizado;
	Button implemento;
	Button material;
	ImageButton shareButton;

	/**
	 * Holds the custom dialog most recently built by a mostrarDialogo method. The OK listeners set
	 * it to null after dismissing, and the selection listeners only dismiss it. The seek bar and
	 * toggle listeners look their views up through this field, so they assume it is the dialog
	 * that owns them.
	 */
	Dialog dialogoActual;

	/**
	 * Ad unit passed to every DfpInterstitialAd created in comprobarContadorAnuncio.
	 */
	private String MY_INTERSTICIAL_ID = "YOUR_AD_UNIT_ID";

	@Override 
	public void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nuevoentrenamiento);   

		// Both readings start at Earth's gravity rather than at its square. The first event at
		// rest therefore compares about 96.2 with 9.81: 96.2 × (96.2 − 9.81) ≈ 8310, which is
		// under the limit and opens no dialog.
		aceleracion=0.00f;
		aceleracionActual=SensorManager.GRAVITY_EARTH;
		ultimaAceleracion=SensorManager.GRAVITY_EARTH;
		// Registers the shake listener; onResume registers it again and onPause removes it.
		activarAcelerometro();	

		vibrador= (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		betacticalView = (BeTacticalView) findViewById(R.id.BeTacticalView);

		// This tracker is used by onStart for the screen view, and by mostrarDialogoMaterial and
		// onReceiveAd for events.
		myGAInstance=GoogleAnalytics.getInstance(this);
		myTracker = myGAInstance.getTracker("UA-XXXXXXXX-X");
		categoria = "Nuevo Entrenamiento";
		accion="accionAparecer";

		ponerJugadores=(ToggleButton)findViewById(R.id.toggleButtonPonerJugadores);
		ponerJugadores2=(ToggleButton)findViewById(R.id.toggleButtonPonerJugador2);
		ponerLineas=(ToggleButton)findViewById(R.id.toggleButtonPonerLineas);
		borrar=(Button) findViewById(R.id.ButtonBorrar);
		seleccionarCampo=(Button)findViewById(R.id.buttonSeleccionarCampo);
		campoPersonalizado=(Button)findViewById(R.id.buttonCampoPersonalizado);
		guardarTactica=(Button)findViewById(R.id.buttonGuardarTactica);
		prefLineas=(Button)findViewById(R.id.buttonPrefLinea);
		prefJugadores=(Button)findViewById(R.id.buttonPrefJugadores);
		prefJugadores2=(Button)findViewById(R.id.buttonPrefJugadores2);
		implemento=(Button)findViewById(R.id.buttonSeleccionarImplemento);
		shareButton = (ImageButton)findViewById(R.id.imageButtonCompartir);
		svNuevaTactica = (ScrollView)findViewById(R.id.scrollView1);
		material=(Button)findViewById(R.id.buttonSeleccionarMaterial);

		// Player one defaults to rgb(41,171,226), which Color.rgb packs as 0xFF29ABE2; player two
		// defaults to rgb(247,147,30) and lines to rgb(51,51,51).
		rojoDefectoJugador1=41;
		rojoDefectoJugador2=247;
		rojoDefectoLinea=51;
		verdeDefectoJugador1=171;
		verdeDefectoJugador2=147;
		verdeDefectoLinea=51;
		azulDefectoJugador1=226;
		azulDefectoJugador2=30;
		azulDefectoLinea=51;
		grosorDefectoLinea=5;		

		// The first-player toggle is the starting selection. These setChecked calls run before the
		// listeners are attached below, so they only set the buttons and call neither
		// betacticalView nor comprobarContadorAnuncio.
		estadoPonerJugadores=true;
		estadoPonerJugadores2=false;
		estadoPonerLineas=false;
		ponerJugadores.setChecked(estadoPonerJugadores);
		ponerJugadores2.setChecked(estadoPonerJugadores2);
		ponerLineas.setChecked(estadoPonerLineas);

		// Must be opened before desplegarCampoPorDefecto, desplegarPincelesPorDefecto and
		// obtenerContadorAnuncio, which all read from it.
		preferencias = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
		desplegarCampoPorDefecto();
		desplegarPincelesPorDefecto();
		ponerJugadores.setOnCheckedChangeListener(listenertb);
		ponerJugadores2.setOnCheckedChangeListener(listenertb);
		ponerLineas.setOnCheckedChangeListener(listenertb);
		campoPersonalizado.setOnClickListener(listenerCampoPersonalizado);		
		shareButton.setOnClickListener(listenershareButton);

		estadoBarra=true;
		// Restores the count saved by onPause, so the threshold is reached across sessions and not
		// per launch.
		contadorAnuncio=obtenerContadorAnuncio();

		borrar.setOnClickListener(new Button.OnClickListener()
		{

			public void onClick(View v) {
				mostrarDialogoBorrar();
			}

		}
				);


		prefLineas.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0) {

				// The ad check runs first, then the dialog is shown and the toggles are set to
				// lines. Each setChecked that actually changes a button also runs listenertb,
				// which repeats the ad check and the view call for that button.
				comprobarContadorAnuncio();
				mostrarDialogoPrefLineas();
				estadoPonerLineas=true;
				estadoPonerJugadores=false;
				estadoPonerJugadores2=false;
				ponerLineas.setChecked(estadoPonerLineas);
				ponerJugadores.setChecked(estadoPonerJugadores);
				ponerJugadores2.setChecked(estadoPonerJugadores2);					
				// Also called directly, so the view ends in the line state even when the toggles
				// were already in place and listenertb did not fire.
				betacticalView.LineaActivada();
				betacticalView.JugadorDesactivado();
				betacticalView.Jugador2Desactivado();
			}
		}

				);

		prefJugadores.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {
				// Same sequence as the line button, but for the first players' dialog and toggle.
				comprobarContadorAnuncio();
				mostrarDialogoJugPersonalizado();
				estadoPonerJugadores=true;
				estadoPonerJugadores2=false;
				estadoPonerLineas=false;
				ponerJugadores.setChecked(estadoPonerJugadores);
				ponerJugadores2.setChecked(estadoPonerJugadores2);
				ponerLineas.setChecked(estadoPonerLineas);	
				betacticalView.JugadorActivado();
			}

		}
				);

		prefJugadores2.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {
				comprobarContadorAnuncio();
				mostrarDialogoJugPersonalizado2();
				estadoPonerJugadores2=true;
				estadoPonerJugadores=false;
				estadoPonerLineas=false;
				ponerJugadores2.setChecked(estadoPonerJugadores2);
				ponerJugadores.setChecked(estadoPonerJugadores);
				ponerLineas.setChecked(estadoPonerJugadores);	
				// Only the second-player state is set directly here; a toggle that goes from on to
				// off is turned off in the view through listenertb.
				betacticalView.Jugador2Activado();
			}
		}
				);

		guardarTactica.setOnClickListener(new Button.OnClickListener()
		{

			public void onClick(View v) {

				// The capture and the MediaStore write run off the main thread, and the result
				// reaches the user through handler.
				Thread hiloguardar = new Thread(new Runnable() {
					public void run() 
					{

						// guardarImagen catches its own failures and answers whether it saved, and
						// the toast says which. Any Throwable that still escapes is dropped.
						try{
							handler.sendEmptyMessage(guardarImagen() ? R.string.Guardado : R.string.ErrorGuardar);
						}catch(Throwable t){}}
				});
				hiloguardar.start();
			}
		}
				);

		implemento.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// Every dialog button first checks whether an interstitial is due.
				comprobarContadorAnuncio();

				mostrarDialogoSeleccionarImplemento();
			}
		}
				);

		seleccionarCampo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				comprobarContadorAnuncio();

				mostrarDialogoSeleccionarCampo();
			}
		}
				);

		material.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {

				comprobarContadorAnuncio();
				mostrarDialogoMaterial();
			}


		});

	}	
	/**
	 * Answers 0 when nothing has been saved yet, as on first launch.
	 */
	private int obtenerContadorAnuncio() {
		return preferencias.getInt("contadorAnuncio", 0);
	}

	private void comprobarContadorAnuncio() {
		// Once the counter reaches the threshold, a new interstitial is built and loaded. The
		// counter stays as it is until onReceiveAd, so every later checked action builds another
		// request while it stays at or above the threshold.
		if(contadorAnuncio>=NumeroSalirAnuncio){
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			String provider = LocationManager.NETWORK_PROVIDER;
			// The last fix of the network provider is attached to the request when there is one;
			// getLastKnownLocation returns null when no fix is cached, and the request then goes
			// out without a location.
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null) {
				anuncioGrande=new DfpInterstitialAd(ActividadNuevoEntrenamiento.this, MY_INTERSTICIAL_ID);
				AdRequest adRequest=new AdRequest();     
				adRequest.setLocation(l);
				adRequest.setGender(AdRequest.Gender.MALE);
				anuncioGrande.loadAd(adRequest);
				// The listener is this activity, so onReceiveAd shows the ad and resets the
				// counter.
				anuncioGrande.setAdListener(this);
			}else{
				anuncioGrande=new DfpInterstitialAd(ActividadNuevoEntrenamiento.this, MY_INTERSTICIAL_ID);
				AdRequest adRequest=new AdRequest();     
				adRequest.setGender(AdRequest.Gender.MALE);
				anuncioGrande.loadAd(adRequest);
				anuncioGrande.setAdListener(this);
			}		
		}
	}
	/**
	 * This Handler is created with the activity on the main thread, so handleMessage runs there.
	 * guardarImagen and compartirFoto run on worker threads and cannot show the Toast themselves;
	 * the message's what is the id of the text to show.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			ejecutarToast(msg.what);
		}
	};	
	/**
	 * Keeps the three toggles mutually exclusive. Checking one unchecks the other two;
	 * CompoundButton only notifies on a real change, so only a button that was on comes back here
	 * with isChecked false, and its state is turned off in the view. Unchecking a button by hand
	 * only turns off its own state and leaves none selected.
	 */
	private CompoundButton.OnCheckedChangeListener listenertb=new ToggleButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
		{	

			if(isChecked)
			{ 
				if(buttonView==ponerJugadores){
					comprobarContadorAnuncio();
					estadoPonerJugadores2=false;
					estadoPonerLineas=false;
					ponerJugadores2.setChecked(estadoPonerJugadores2);
					ponerLineas.setChecked(estadoPonerLineas);
					betacticalView.JugadorActivado();
				}if(buttonView==ponerJugadores2){
					comprobarContadorAnuncio();
					estadoPonerJugadores=false;
					estadoPonerLineas=false;
					ponerJugadores.setChecked(estadoPonerJugadores);
					ponerLineas.setChecked(estadoPonerJugadores);
					betacticalView.Jugador2Activado();
				}if(buttonView==ponerLineas){
					comprobarContadorAnuncio();
					estadoPonerJugadores=false;
					estadoPonerJugadores2=false;
					ponerJugadores.setChecked(estadoPonerJugadores);
					ponerJugadores2.setChecked(estadoPonerJugadores2);
					betacticalView.LineaActivada();
				}							
			}
			if(!isChecked){
				if(buttonView==ponerJugadores){
					betacticalView.JugadorDesactivado();
				}if(buttonView==ponerJugadores2){
					betacticalView.Jugador2Desactivado();
				}if(buttonView==ponerLineas){
					betacticalView.LineaDesactivada();
				}}
		}
	};

	void ejecutarToast(int mensaje)
	{
		// mensaje is a string resource id that Toast.makeText resolves; the call needs the main
		// thread, so worker threads go through handler.
		Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show();
	}	

	void desplegarCampoPorDefecto(){		
		// Field id 1 is the default. Ids 1 to 5 select drawables campo1 to campo5, and any other
		// stored value keeps the background that the layout gives.
		int campo=preferencias.getInt("identificadorCampo", 1);

		switch (campo)
		{
		case 1:
			betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo1));
			break;

		case 2:
			betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo2));
			break;

		case 3:
			betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo3));
			break;
		case 4:
			betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo4));
			break;
		case 5:
			betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo5));
			break;

		default:
			break;
		}
	}

	void desplegarPincelesPorDefecto(){					
		// Each channel is read under its own key with its own fallback, so one missing key leaves
		// the others intact; with nothing saved, lines come out rgb(51,51,51) with thickness 5.
		betacticalView.enviarGrosorLinea(preferencias.getInt("GrosorLinea", grosorDefectoLinea));
		betacticalView.setColorJugador(Color.rgb(preferencias.getInt("RojoJugador1",rojoDefectoJugador1),
				preferencias.getInt("VerdeJugador1",verdeDefectoJugador1),preferencias.getInt("AzulJugador1",azulDefectoJugador1)));
		betacticalView.setColorJugador2(Color.rgb(preferencias.getInt("RojoJugador2",rojoDefectoJugador2),
				preferencias.getInt("VerdeJugador2",verdeDefectoJugador2),preferencias.getInt("AzulJugador2",azulDefectoJugador2)));
		betacticalView.setColorLinea(Color.rgb(preferencias.getInt("RojoLinea",rojoDefectoLinea),
				preferencias.getInt("VerdeLinea",verdeDefectoLinea),preferencias.getInt("AzulLinea",azulDefectoLinea))); 
	}

	/**
	 * Runs on a worker thread, from the menu and from the share button. It captures the view the
	 * same way as guardarImagen, but with no title and no rescan. The uri of the inserted image is
	 * the one that gets shared; if it cannot be written, the user is told and nothing is shared.
	 */
	public void compartirFoto(){				

		// Counted before the write, so a share that fails still counts toward the interstitial.
		contadorAnuncio++;

		ContentValues values = new ContentValues();
		// DATE_ADDED is counted in seconds, hence the millisecond clock divided by 1000. The row
		// is inserted before the capture so that its uri exists for openOutputStream.
		values.put(MediaStore.Images.Media.DATE_ADDED,System.currentTimeMillis() / 1000);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);	

		try {
			Bitmap b=betacticalView.capturar();
			OutputStream outStream = getContentResolver().openOutputStream(uri);
			try {
				// 100 is the highest JPEG quality. The close sits in finally, so the stream is
				// closed even when compress or flush throws.
				b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.string.ErrorGuardar);
			return;
		}

		ArrayList<Uri> imageuris = new ArrayList<Uri>(); // Contiene todas las Uris de las imagenes a compartir
		imageuris.add(uri);   

		// ACTION_SEND_MULTIPLE takes EXTRA_STREAM as a list of uris, hence the one-element
		// ArrayList; the chooser lets the user pick the receiving app.
		Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setData(uri);
		shareIntent.setType("image/jpg");        
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageuris);

		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.SharedIntent)));
	}

	private void mostrarDialogoSeleccionarImplemento(){
		// A tap on any of the four ball images goes to listenerSeleccionarImplemento, which adds
		// that drawable to the view.
		dialogoActual= new Dialog(this);

		dialogoActual.setContentView(R.layout.dialog_implemento);

		ImageView ivFutbol= (ImageView) dialogoActual.findViewById(R.id.imageViewFutbol);
		ImageView ivBaloncesto= (ImageView) dialogoActual.findViewById(R.id.imageViewBaloncesto);
		ImageView ivRugby= (ImageView) dialogoActual.findViewById(R.id.imageViewRugby);
		ImageView ivTenis= (ImageView) dialogoActual.findViewById(R.id.imageViewTenis);

		ivFutbol.setOnClickListener(listenerSeleccionarImplemento);
		ivBaloncesto.setOnClickListener(listenerSeleccionarImplemento);
		ivRugby.setOnClickListener(listenerSeleccionarImplemento);
		ivTenis.setOnClickListener(listenerSeleccionarImplemento);

		dialogoActual.setTitle(getResources().getString(R.string.tituloDialogoImplemento));
		dialogoActual.setCancelable(true);

		dialogoActual.show();
	}
	private void mostrarDialogoMaterial(){

		// All seventeen image views share listenerMaterial, which maps the tapped view's id to its
		// drawable.
		dialogoActual= new Dialog(this);

		dialogoActual.setContentView(R.layout.dialog_material);

		dialogoActual.setTitle(getResources().getString(R.string.Material));
		dialogoActual.setCancelable(true);

		ImageView bancoSuecoHorizontal=(ImageView) dialogoActual.findViewById(R.id.imageMaterialSuecoHorizontal);
		ImageView bancoSuecoVertical=(ImageView) dialogoActual.findViewById(R.id.imageMaterialSuecoVertical);
		ImageView bosu=(ImageView) dialogoActual.findViewById(R.id.imageMaterialBosu);
		ImageView cono=(ImageView) dialogoActual.findViewById(R.id.imageMaterialCono);
		ImageView colchoneta_horizontal=(ImageView) dialogoActual.findViewById(R.id.imageMaterialColchonetaHor);
		ImageView colchoneta_vertical=(ImageView) dialogoActual.findViewById(R.id.imageViewMaterialColchonetaVer);
		ImageView escala=(ImageView) dialogoActual.findViewById(R.id.imageMaterialEscala);
		ImageView espaldera=(ImageView) dialogoActual.findViewById(R.id.imageMaterialEspaldera);
		ImageView estafeta=(ImageView) dialogoActual.findViewById(R.id.imageMaterialEstafeta);
		ImageView fitball=(ImageView) dialogoActual.findViewById(R.id.imageMaterialFitball);
		ImageView mancuernas=(ImageView) dialogoActual.findViewById(R.id.imageMaterialMancuernas);
		ImageView pesa=(ImageView) dialogoActual.findViewById(R.id.imageMaterialPesa);
		ImageView minivalla=(ImageView) dialogoActual.findViewById(R.id.imageMaterialMinivalla);
		ImageView vallaUno=(ImageView) dialogoActual.findViewById(R.id.imageMaterialValla1);
		ImageView vallaDos=(ImageView) dialogoActual.findViewById(R.id.imageMaterialValla2);
		ImageView vallaTres=(ImageView) dialogoActual.findViewById(R.id.imageMaterialValla3);
		ImageView barraDominada=(ImageView) dialogoActual.findViewById(R.id.imageViewBarraDominada);



		bancoSuecoHorizontal.setOnClickListener(listenerMaterial);
		bancoSuecoVertical.setOnClickListener(listenerMaterial);
		bosu.setOnClickListener(listenerMaterial);
		cono.setOnClickListener(listenerMaterial);
		colchoneta_horizontal.setOnClickListener(listenerMaterial);
		colchoneta_vertical.setOnClickListener(listenerMaterial);
		escala.setOnClickListener(listenerMaterial);
		espaldera.setOnClickListener(listenerMaterial);
		estafeta.setOnClickListener(listenerMaterial);
		fitball.setOnClickListener(listenerMaterial);
		mancuernas.setOnClickListener(listenerMaterial);
		pesa.setOnClickListener(listenerMaterial);
		minivalla.setOnClickListener(listenerMaterial);
		vallaUno.setOnClickListener(listenerMaterial);
		vallaDos.setOnClickListener(listenerMaterial);
		vallaTres.setOnClickListener(listenerMaterial);
		barraDominada.setOnClickListener(listenerMaterial);
		
		// Reports that the dialog opened, under the category and action set in onCreate.
		myTracker.sendEvent(categoria, accion, "DialogoMaterial", null);

		dialogoActual.show();
	}


	private void mostrarDialogoSeleccionarCampo(){
		// The five rows share listenerseleccionarCampo; the choice only changes the background on
		// screen and is not written to preferences.
		dialogoActual = new Dialog(this);

		dialogoActual.setContentView(R.layout.dialog_seleccionar_campo);

		dialogoActual.setTitle(getResources().getString(R.string.SeleccionarCampoTitulo));
		dialogoActual.setCancelable(true);

		TableRow tablaFutbolOnce =(TableRow) dialogoActual.findViewById(R.id.tableRowcampoFutbol);
		TableRow tablaBaloncesto =(TableRow) dialogoActual.findViewById(R.id.tableRowcampoBaloncesto);
		TableRow tablaRugby =(TableRow) dialogoActual.findViewById(R.id.tableRowcampoRugby);
		TableRow tablaTenis =(TableRow) dialogoActual.findViewById(R.id.tableRowcampoTenis);
		TableRow tablaFutsal =(TableRow) dialogoActual.findViewById(R.id.tableRowcampoFutbolSala);		

		tablaFutbolOnce.setOnClickListener(listenerseleccionarCampo);
		tablaBaloncesto.setOnClickListener(listenerseleccionarCampo);
		tablaRugby.setOnClickListener(listenerseleccionarCampo);
		tablaTenis.setOnClickListener(listenerseleccionarCampo);
		tablaFutsal.setOnClickListener(listenerseleccionarCampo);

		dialogoActual.show();
	}

	private void mostrarDialogoPrefLineas(){
		dialogoActual= new Dialog(this);
		// A window feature must be requested before setContentView, otherwise the platform throws.
		dialogoActual.requestWindowFeature(Window.FEATURE_NO_TITLE);						
		dialogoActual.setContentView(R.layout.dialog_linea_personalizada);		
		dialogoActual.setCancelable(true);

		final SeekBar sbrojo=(SeekBar) dialogoActual.findViewById(R.id.seekBarRojo);			
		final SeekBar sbverde=(SeekBar) dialogoActual.findViewById(R.id.seekBarVerde);			
		final SeekBar sbazul=(SeekBar) dialogoActual.findViewById(R.id.seekBarAzul);
		final SeekBar sbgrosor=(SeekBar) dialogoActual.findViewById(R.id.seekBarGrosor);		
		Button botonEnviarColor=(Button) dialogoActual.findViewById(R.id.buttonOKdialog_linea_personalizada);
		final TextView tvgrosor=(TextView) dialogoActual.findViewById(R.id.textViewGrosor);		

		// The listeners are attached before the bars are set from the view's current colour, so
		// whenever setProgress changes a value, sbprefLineaListener repaints the preview swatch.
		sbrojo.setOnSeekBarChangeListener(sbprefLineaListener);
		sbverde.setOnSeekBarChangeListener(sbprefLineaListener);
		sbazul.setOnSeekBarChangeListener(sbprefLineaListener);
		sbgrosor.setOnSeekBarChangeListener(grosorLineaListener);
		botonEnviarColor.setOnClickListener(buttonprefLineaListener);

		int color=betacticalView.recibirColorLinea();

		sbrojo.setProgress(Color.red(color));
		sbverde.setProgress(Color.green(color));
		sbazul.setProgress(Color.blue(color));
		int grosor=betacticalView.recibirGrosorLinea();
		// The label is set here because grosorLineaListener only runs when setProgress changes the
		// value.
		tvgrosor.setText(getResources().getString(R.string.Grosor)+" = " +grosor);
		// The maximum of 25 is applied only inside grosorLineaListener, so until the bar first
		// changes, its range is the one the layout gives.
		sbgrosor.setProgress(grosor);

		dialogoActual.show();
	}

	private void mostrarDialogoJugPersonalizado(){

		dialogoActual=new Dialog(this);
		dialogoActual.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogoActual.setContentView(R.layout.dialog_jugador_personalizado);

		dialogoActual.setCancelable(true);
		final SeekBar sbrojo=(SeekBar) dialogoActual.findViewById(R.id.seekBarRojoJug);			
		final SeekBar sbverde=(SeekBar) dialogoActual.findViewById(R.id.seekBarVerdeJug);			
		final SeekBar sbazul=(SeekBar) dialogoActual.findViewById(R.id.seekBarAzulJug);
		final SeekBar sbtamano=(SeekBar) dialogoActual.findViewById(R.id.seekBartamano);		
		Button botonEnviarColor=(Button) dialogoActual.findViewById(R.id.buttonOKdialog_jugador_personalizado);				
		final ToggleButton botonCuadrado=(ToggleButton) dialogoActual.findViewById(R.id.toggleButtonCuadrado);
		ToggleButton botonCirculo=(ToggleButton) dialogoActual.findViewById(R.id.toggleButtonCirculo);
		final TextView tvtamano=(TextView) dialogoActual.findViewById(R.id.textViewtamano);

		botonCuadrado.setOnCheckedChangeListener(listenerToggleFiguras);
		botonCirculo.setOnCheckedChangeListener(listenerToggleFiguras);		
		sbrojo.setOnSeekBarChangeListener(listenerprefJugadorColor);
		sbazul.setOnSeekBarChangeListener(listenerprefJugadorColor);
		sbverde.setOnSeekBarChangeListener(listenerprefJugadorColor);		
		botonEnviarColor.setOnClickListener(listenerPrefJugadoresBoton);
		sbtamano.setOnSeekBarChangeListener(listenerPrefJugadorTamano);
		// The maximum is set before setProgress, so a current size of up to 30 is not clamped to a
		// smaller range from the layout.
		sbtamano.setMax(30);

		// If the circle was off, checking it runs listenerToggleFiguras, which unchecks the square
		// and calls CirculoActivado, so the dialog opens on the circle shape.
		botonCirculo.setChecked(true);

		int color=betacticalView.getColorJugador();
		sbrojo.setProgress(Color.red(color));
		sbverde.setProgress(Color.green(color));
		sbazul.setProgress(Color.blue(color));

		int tamano=betacticalView.getTamano();
		sbtamano.setProgress(tamano);
		tvtamano.setText(getResources().getString(R.string.tamano)+" = "+tamano);  	

		dialogoActual.show();  	
	}

	private void mostrarDialogoBorrar(){
		// Set first, so acelerometroListener does not open a second copy while this one is up.
		isDialogoBorrar=true;
		comprobarContadorAnuncio();
		AlertDialog.Builder builder=new AlertDialog.Builder(this);

		// The dialog cannot be cancelled, so back or a touch outside cannot close it; the only
		// ways out are the two buttons, and both clear isDialogoBorrar.
		builder.setTitle(R.string.BorrarTodoTitulo)
		.setMessage(R.string.BorrarTodoMensaje)
		.setCancelable(false)
		.setPositiveButton(R.string.BorrarDialogoBorrar, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				// Clears the drawing, then vibrates for 250 ms as feedback.
				betacticalView.borrarTodo();
				vibrador.vibrate(250);
				isDialogoBorrar=false;
			}
		})
		.setNegativeButton(R.string.CancelarDialogoBorrar, new DialogInterface.OnClickListener() 
		{

			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
				isDialogoBorrar=false;
			}
		});
		builder.show();
	}
	private void mostrarDialogoJugPersonalizado2(){

		dialogoActual= new Dialog(this);
		dialogoActual.requestWindowFeature(Window.FEATURE_NO_TITLE);			
		dialogoActual.setContentView(R.layout.dialog_jugador_personalizado2);		
		dialogoActual.setCancelable(true);

		final SeekBar sbrojo2=(SeekBar) dialogoActual.findViewById(R.id.seekBarRojoJug2);			
		final SeekBar sbverde2=(SeekBar) dialogoActual.findViewById(R.id.seekBarVerdeJug2);			
		final SeekBar sbazul2=(SeekBar) dialogoActual.findViewById(R.id.seekBarAzulJug2);
		final SeekBar tamano2=(SeekBar) dialogoActual.findViewById(R.id.seekBartamano2);
		Button botonOKjug2=(Button) dialogoActual.findViewById(R.id.buttonOKdialog_jugador_personalizado2);				
		ToggleButton botonCirculo2=(ToggleButton) dialogoActual.findViewById(R.id.toggleButtonCirculodos);
		ToggleButton botonCuadrado2=(ToggleButton) dialogoActual.findViewById(R.id.toggleButtonCuadradodos);
		final TextView tvtamano2=(TextView) dialogoActual.findViewById(R.id.textViewtamano2);// Poner texto a tv

		botonOKjug2.setOnClickListener(listenerButtonOKJug2);
		botonCirculo2.setOnCheckedChangeListener(listenerToggleFiguras2);
		botonCuadrado2.setOnCheckedChangeListener(listenerToggleFiguras2);		
		sbrojo2.setOnSeekBarChangeListener(listenerPrefJugadorColor2);
		sbverde2.setOnSeekBarChangeListener(listenerPrefJugadorColor2);
		sbazul2.setOnSeekBarChangeListener(listenerPrefJugadorColor2);		
		tamano2.setOnSeekBarChangeListener(listenerTamano2);
		tamano2.setMax(30);

		// This dialog opens on the square. If the square was off, checking it calls
		// CirculoDesactivado through listenerToggleFiguras2.
		botonCuadrado2.setChecked(true);		

		int color2=betacticalView.getColorJugador2();
		sbrojo2.setProgress(Color.red(color2));
		sbverde2.setProgress(Color.green(color2));
		sbazul2.setProgress(Color.blue(color2));
		// The size is read with getTamano, and listenerButtonOKJug2 stores it with setTamano, the
		// same calls the first players' dialog uses.
		int tamano=betacticalView.getTamano();
		tamano2.setProgress(tamano);
		tvtamano2.setText(getResources().getString(R.string.tamano)+" = "+tamano); 

		dialogoActual.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

		// A cancelled pick gets the cancel toast whatever its request code; a result that is
		// neither cancelled nor OK is ignored.
		if(resultCode==RESULT_CANCELED){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.ActividadCancelada), Toast.LENGTH_SHORT).show();   
		}
		else
		{
			if(resultCode==RESULT_OK)			 
			{
				switch (requestCode) 
				{ 
				case CAMPO_PERSONALIZADO:
					
					Bitmap fotoGaleria;
					// Content uri of the picked image, which getBitmap decodes through the content
					// resolver.
					Uri fotouri=data.getData();

					// If loading the image fails, the current background stays and the user is told.
					try {
						fotoGaleria = MediaStore.Images.Media.getBitmap(getContentResolver(), fotouri);
						colocarFondoPantalla(fotoGaleria);
					} catch (Exception e) {
						ejecutarToast(R.string.ErrorAbrirImagen);
					}     
					break;	


				}
			}
		}    

	}	

	private  void colocarFondoPantalla(Bitmap bitmap){		
		// Passing the resources lets BitmapDrawable take the screen density into account when
		// sizing the bitmap.
		Drawable d= new BitmapDrawable(getResources(), bitmap);		
		betacticalView.setBackgroundDrawable(d);

	}

	private void activarAcelerometro() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Events from the default accelerometer arrive in acelerometroListener at the normal
		// delay.
		sensorManager.registerListener(acelerometroListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);			
	}

	private void desactivarAcelerometro()
	{
		// The null check and the reset to null make a second call a no-op; activarAcelerometro
		// fetches the manager again.
		if (sensorManager != null) {
			sensorManager.unregisterListener(acelerometroListener);
			sensorManager.unregisterListener(acelerometroListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
			sensorManager=null;
		}

	}

	/**
	 * Runs on each accelerometer event while the listener is registered, and opens the clear-all
	 * confirmation when aceleracion exceeds AGUANTADOR_ACELERACION.
	 */
	private SensorEventListener acelerometroListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {			
			float x=event.values[0];
			float y=event.values[1];
			float z=event.values[2];
			ultimaAceleracion=aceleracionActual;
			// Squared magnitude of the reading, about 9.81² ≈ 96.2 at rest.
			aceleracionActual=x*x+ y*y+z*z;
			// The change is multiplied by the current value, so only increases can pass the limit
			// and larger readings weigh more. Going from 96.2 to 150 gives 150 × 53.8 = 8070,
			// under the limit, and any drop gives a negative value.
			aceleracion=aceleracionActual*(aceleracionActual- ultimaAceleracion);

			if(aceleracion>AGUANTADOR_ACELERACION){
				// Agitar el movil solo pide borrar si no hay otro dialogo visible
				if(!isDialogoBorrar && (dialogoActual==null || !dialogoActual.isShowing())){
					mostrarDialogoBorrar();
				}
			}		
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflate= getMenuInflater();
		inflate.inflate(R.menu.menunuevatactica, menu);

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{				
		// Save and share from the menu run on worker threads like the buttons, and the save result
		// comes back through handler.
		switch (item.getItemId()) 

		{
		case R.id.itemBorrar:
			mostrarDialogoBorrar();
			break;

		case R.id.itemGuardar:

			Thread hiloGuardar = new Thread(new Runnable() {
				public void run() 
				{
					handler.sendEmptyMessage(guardarImagen() ? R.string.Guardado : R.string.ErrorGuardar); 
				}
			});
			hiloGuardar.start();


			break;


		case R.id.itemCompartir:							

			Thread hiloCompartir=new Thread(new Runnable() {
				public void run() 
				{
					compartirFoto();							

				}});

			hiloCompartir.start();

			break;

		case R.id.itemImplemento:
			mostrarDialogoSeleccionarImplemento();
			break;


		}

		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {			

		switch (keyCode) {

		// Back starts ActividadInicio, and the default handling in super.onKeyUp runs after it.
		case KeyEvent.KEYCODE_BACK:
			Intent actividadFavoritos=new Intent(this,ActividadInicio.class);
			startActivity(actividadFavoritos);
			break;

		default:
			break;
		}		

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause(){
		super.onPause();
		desactivarAcelerometro();
		// commit writes synchronously, so the count is stored before the activity goes on;
		// onCreate reads it back through obtenerContadorAnuncio.
		SharedPreferences.Editor editor=preferencias.edit();
		editor.putInt("contadorAnuncio", contadorAnuncio);
		editor.commit();
	}

	@Override
	public void onResume(){
		super.onResume();	
		activarAcelerometro();		
	}	

	/**
	 * Called on worker threads from both save paths, and each call counts toward the interstitial.
	 * Answers whether the drawing reached the gallery; any failure, a refused insert included, is
	 * caught here and answers false.
	 */
	public boolean guardarImagen() {

		// Counted before the try, so a save that fails still counts toward the interstitial.
		contadorAnuncio++;
		try{				
			Bitmap b=betacticalView.capturar();
			// The title is "BeTactical" followed by the millisecond clock, so saves made in
			// different milliseconds get different titles.
			String nombreArchivo="BeTactical"+System.currentTimeMillis();			

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE,nombreArchivo);
			values.put(MediaStore.Images.Media.DATE_ADDED,System.currentTimeMillis() / 1000);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

			OutputStream outStream = getContentResolver().openOutputStream(uri);
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
			// Asks the media scanner to rescan external storage so the new image appears in the
			// gallery. MEDIA_MOUNTED is a protected broadcast that the system refuses from an app.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));			
			return true;
		}			
		catch (Exception e) 
		{
			return false;
		}	  		  	
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports a screen view each time the activity starts, not only when it is created.
		myTracker.sendView("Nuevo Entrenamiento");
	}

	// Indicadores para la publicidad
	@Override
	public void onDismissScreen(Ad ad) {		
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	
	}
	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Only the interstitial built in comprobarContadorAnuncio is shown, but the event and the
		// reset happen for any ad this listener receives; after the reset, NumeroSalirAnuncio more
		// saves or shares are needed before the next request.
		if(ad==anuncioGrande){
			anuncioGrande.show();
		}
		myTracker.sendEvent("AdMob", "Disparado", "IntersticialNuevoEntrenamiento", null);
		contadorAnuncio=0;

	}

	//Listeners de los botones de configuracion, etc
	private SeekBar.OnSeekBarChangeListener sbprefLineaListener=new SeekBar.OnSeekBarChangeListener()
	{

		// Ignores progress and rereads all three bars, because the preview needs the combined
		// colour; for example, 255, 128 and 0 paint the swatch 0xFFFF8000.
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
		{
			SeekBar sbrojo=(SeekBar) dialogoActual.findViewById(R.id.seekBarRojo);
			SeekBar sbverde=(SeekBar) dialogoActual.findViewById(R.id.seekBarVerde);		
			SeekBar sbazul=(SeekBar) dialogoActual.findViewById(R.id.seekBarAzul);		
			View fondoPersonalizado=dialogoActual.findViewById(R.id.viewFondoPersonalizado);					
			fondoPersonalizado.setBackgroundColor(Color.rgb(sbrojo.getProgress(), sbverde.getProgress(), sbazul.getProgress()));									
		}

		public void onStartTrackingTouch(SeekBar seekBar) 
		{							
		}

		public void onStopTrackingTouch(SeekBar seekBar)
		{	
		}
	};

	private SeekBar.OnSeekBarChangeListener grosorLineaListener=new SeekBar.OnSeekBarChangeListener()
	{
		// Sets the maximum to 25 on every change, then shows the bar's value in the label.
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
		{
			SeekBar sbgrosor=(SeekBar) dialogoActual.findViewById(R.id.seekBarGrosor);
			sbgrosor.setMax(25);
			TextView tvgrosor=(TextView) dialogoActual.findViewById(R.id.textViewGrosor);
			int grosor=sbgrosor.getProgress();			
			tvgrosor.setText(getResources().getString(R.string.Grosor)+" = "+grosor);

		}

		public void onStartTrackingTouch(SeekBar seekBar) 
		{}

		public void onStopTrackingTouch(SeekBar seekBar) 
		{}			
	};

	private View.OnClickListener buttonprefLineaListener=new View.OnClickListener()
	{

		// Colour and thickness reach the view only here; closing the dialog any other way leaves
		// the view unchanged.
		public void onClick(View v) 
		{
			SeekBar sbrojo=(SeekBar) dialogoActual.findViewById(R.id.seekBarRojo);
			SeekBar sbverde=(SeekBar) dialogoActual.findViewById(R.id.seekBarVerde);		
			SeekBar sbazul=(SeekBar) dialogoActual.findViewById(R.id.seekBarAzul);		
			SeekBar sbgrosor=(SeekBar) dialogoActual.findViewById(R.id.seekBarGrosor);
			betacticalView.setColorLinea(Color.rgb(sbrojo.getProgress(), sbverde.getProgress(),sbazul.getProgress()));
			betacticalView.enviarGrosorLinea(sbgrosor.getProgress());			

			dialogoActual.dismiss();

			// Cleared so that acelerometroListener sees no open dialog.
			dialogoActual = null;



		}		
	};

	/**
	 * Makes the square and circle toggles act as a radio pair, with the shape sent to the view at
	 * once rather than on OK. Tapping the checked square, for example, gives isChecked false, so
	 * the circle gets checked; that runs this listener again with the circle, which unchecks the
	 * already unchecked square without an event and calls CirculoActivado.
	 */
	private CompoundButton.OnCheckedChangeListener listenerToggleFiguras =new ToggleButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
		{	
			ToggleButton botonCuadrado=(ToggleButton) dialogoActual.findViewById(R.id.toggleButtonCuadrado);
			ToggleButton botonCirculo=(ToggleButton) dialogoActual.findViewById(R.id.toggleButtonCirculo);
			if(isChecked)
			{
				if(buttonView==botonCuadrado)
				{
					botonCirculo.setChecked(false);
					betacticalView.CirculoDesactivado();	
				}else
					if(buttonView==botonCirculo)
					{
						botonCuadrado.setChecked(false);
						betacticalView.CirculoActivado();

					}
			}
			if(!isChecked){
				if(buttonView==botonCuadrado){
					botonCirculo.setChecked(true);
				}else
					if(buttonView==botonCirculo){
						botonCuadrado.setChecked(true);
					}
			}
		}
	};

	/**
	 * Same combined-colour preview as sbprefLineaListener, for the first players' bars and swatch.
	 */
	private SeekBar.OnSeekBarChangeListener listenerprefJugadorColor=new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
		{
			SeekBar sbrojo=(SeekBar) dialogoActual.findViewById(R.id.seekBarRojoJug);
			SeekBar sbverde=(SeekBar) dialogoActual.findViewById(R.id.seekBarVerdeJug);		
			SeekBar sbazul=(SeekBar) dialogoActual.findViewById(R.id.seekBarAzulJug);
			View fondo=dialogoActual.findViewById(R.id.viewFondoPersonalizado);					
			fondo.setBackgroundColor(Color.rgb(sbrojo.getProgress(), sbverde.getProgress(), sbazul.getProgress()));			
		}

		public void onStartTrackingTouch(SeekBar seekBar)
		{}

		public void onStopTrackingTouch(SeekBar seekBar) 
		{}		
	};

	/**
	 * Only updates the label; the size reaches the view when OK is pressed.
	 */
	private SeekBar.OnSeekBarChangeListener listenerPrefJugadorTamano=new SeekBar.OnSeekBarChangeListener()
	{

		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
		{
			SeekBar sbtamano=(SeekBar) dialogoActual.findViewById(R.id.seekBartamano);
			TextView tvtamano=(TextView) dialogoActual.findViewById(R.id.textViewtamano);
			int tamano=sbtamano.getProgress();			
			tvtamano.setText(getResources().getString(R.string.tamano)+" = "+tamano);		
		}

		public void onStartTrackingTouch(SeekBar seekBar) 
		{
		}

		public void onStopTrackingTouch(SeekBar seekBar) 
		{}		
	};

	/**
	 * Applies colour and size only on OK; the shape was already sent by listenerToggleFiguras.
	 */
	private View.OnClickListener listenerPrefJugadoresBoton=new View.OnClickListener()
	{

		public void onClick(View v) 
		{
			SeekBar sbrojo=(SeekBar) dialogoActual.findViewById(R.id.seekBarRojoJug);
			SeekBar sbverde=(SeekBar) dialogoActual.findViewById(R.id.seekBarVerdeJug);		
			SeekBar sbazul=(SeekBar) dialogoActual.findViewById(R.id.seekBarAzulJug);		
			SeekBar sbtamano=(SeekBar) dialogoActual.findViewById(R.id.seekBartamano);
			betacticalView.setColorJugador(Color.rgb(sbrojo.getProgress(), sbverde.getProgress(),sbazul.getProgress()));

			betacticalView.setTamano(sbtamano.getProgress());
			dialogoActual.dismiss();

			dialogoActual=null;
		}		
	};

	/**
	 * Opens the system picker for any image type; the result comes back in onActivityResult under
	 * CAMPO_PERSONALIZADO.
	 */
	private View.OnClickListener listenerCampoPersonalizado=new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			Intent campoPersonalizado=new Intent(Intent.ACTION_PICK);
			campoPersonalizado.setType("image/*");	   	
			startActivityForResult(campoPersonalizado, CAMPO_PERSONALIZADO);		   		    	 
		}
	};

	/**
	 * Same share path as the menu, except that anything compartirFoto throws is caught here and
	 * discarded.
	 */
	private View.OnClickListener listenershareButton=new View.OnClickListener()
	{//Inicializo hilo para icono compartir		  
		public void onClick(View arg0) 
		{
			Thread hiloCompartir=new Thread(new Runnable() {
				public void run() 
				{

					try{
						compartirFoto();
					}catch(Throwable t){}
				}
			});
			hiloCompartir.start();
		}		
	};
	/**
	 * Each of the four balls adds its drawable through anadirMaterial and closes the dialog.
	 * dialogoActual keeps the dismissed dialog, which isShowing then reports as closed.
	 */
	private View.OnClickListener listenerSeleccionarImplemento=new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			switch (v.getId())

			{
			case R.id.imageViewFutbol:
				betacticalView.anadirMaterial(R.drawable.balonfutbol);
				dialogoActual.dismiss();	
				break;

			case R.id.imageViewBaloncesto:
				betacticalView.anadirMaterial(R.drawable.balonbaloncesto);
				dialogoActual.dismiss();	
				break;

			case R.id.imageViewRugby:
				betacticalView.anadirMaterial(R.drawable.balonrugby);
				dialogoActual.dismiss();	
				break;

			case R.id.imageViewTenis:
				betacticalView.anadirMaterial(R.drawable.balontenis);
				dialogoActual.dismiss();	
				break;		

			}
		}
	};

	/**
	 * Maps each equipment image id to its drawable; an id not listed does nothing and leaves the
	 * dialog open.
	 */
	private View.OnClickListener listenerMaterial=new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			switch (v.getId())

			{
			case R.id.imageMaterialSuecoHorizontal:
				betacticalView.anadirMaterial(R.drawable.banco_sueco_hor);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialCono:
				betacticalView.anadirMaterial(R.drawable.cono);				
				dialogoActual.dismiss();	
				break;

			case R.id.imageMaterialBosu:
				betacticalView.anadirMaterial(R.drawable.bosu);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialSuecoVertical:
				betacticalView.anadirMaterial(R.drawable.banco_sueco_ver);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialColchonetaHor:
				betacticalView.anadirMaterial(R.drawable.colchoneta_hor);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageViewMaterialColchonetaVer:
				betacticalView.anadirMaterial(R.drawable.colchoneta_ver);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialEscala:
				betacticalView.anadirMaterial(R.drawable.escala);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialEspaldera:
				betacticalView.anadirMaterial(R.drawable.espaldera);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialEstafeta:
				betacticalView.anadirMaterial(R.drawable.estafeta);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialFitball:
				betacticalView.anadirMaterial(R.drawable.fitball);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialMancuernas:
				betacticalView.anadirMaterial(R.drawable.mancuernas);				
				dialogoActual.dismiss();	
				break;

			case R.id.imageMaterialPesa:
				betacticalView.anadirMaterial(R.drawable.pesa);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialMinivalla:
				betacticalView.anadirMaterial(R.drawable.minivalla);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialValla1:
				betacticalView.anadirMaterial(R.drawable.valla_uno);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialValla2:
				betacticalView.anadirMaterial(R.drawable.valla_dos);				
				dialogoActual.dismiss();	
				break;	

			case R.id.imageMaterialValla3:
				betacticalView.anadirMaterial(R.drawable.valla_tres);				
				dialogoActual.dismiss();	
				break;	
			case R.id.imageViewBarraDominada:
				betacticalView.anadirMaterial(R.drawable.barra_dominada);				
				dialogoActual.dismiss();	
				break;
			
			}			
		}
	};

	/**
	 * Tennis maps to campo5 and futsal to campo4, the same drawables desplegarCampoPorDefecto uses
	 * for ids 5 and 4.
	 */
	private View.OnClickListener listenerseleccionarCampo=new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			switch (v.getId())
			{
			case R.id.tableRowcampoFutbol:			

				betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo1));
				dialogoActual.dismiss();	 		
				break;

			case R.id.tableRowcampoBaloncesto:
				betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo2));
				dialogoActual.dismiss();	
				break;

			case R.id.tableRowcampoRugby:	
				betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo3));
				dialogoActual.dismiss();	
				break;

			case R.id.tableRowcampoTenis:	
				betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo5));
				dialogoActual.dismiss();	
				break;

			case R.id.tableRowcampoFutbolSala:	
				betacticalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.campo4));

				dialogoActual.dismiss();	
				break;				

			}

		}
	};

	/**
	 * Counterpart of listenerprefJugadorColor for the second players' bars, painting
	 * viewFondoPersonalizado2.
	 */
	private SeekBar.OnSeekBarChangeListener listenerPrefJugadorColor2=new SeekBar.OnSeekBarChangeListener()
	{

		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
		{
			SeekBar sbrojo2=(SeekBar) dialogoActual.findViewById(R.id.seekBarRojoJug2);
			SeekBar sbverde2=(SeekBar) dialogoActual.findViewById(R.id.seekBarVerdeJug2);		
			SeekBar sbazul2=(SeekBar) dialogoActual.findViewById(R.id.seekBarAzulJug2);
			View fondo2=dialogoActual.findViewById(R.id.viewFondoPersonalizado2);		
			fondo2.setBackgroundColor(Color.rgb(sbrojo2.getProgress(), sbverde2.getProgress(), sbazul2.getProgress()));			
		}

		public void onStartTrackingTouch(SeekBar seekBar) 
		{}

		public void onStopTrackingTouch(SeekBar seekBar) 
		{}		
	};

	/**
	 * Only updates the second dialog's label; the size is stored by listenerButtonOKJug2.
	 */
	private SeekBar.OnSeekBarChangeListener listenerTamano2=new SeekBar.OnSeekBarChangeListener()
	{

		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
		{
			SeekBar sbtamano2=(SeekBar) dialogoActual.findViewById(R.id.seekBartamano2);
			TextView tvtamano2=(TextView) dialogoActual.findViewById(R.id.textViewtamano2);
			int tamano=sbtamano2.getProgress();			
			tvtamano2.setText(getResources().getString(R.string.tamano)+" = "+tamano);		
		}

		public void onStartTrackingTouch(SeekBar seekBar) 
		{}

		public void onStopTrackingTouch(SeekBar seekBar) 
		{}		
	};
	/**
	 * Radio pair for the second players' dialog, working like listenerToggleFiguras with that
	 * dialog's own toggles.
	 */
	private CompoundButton.OnCheckedChangeListener listenerToggleFiguras2=new ToggleButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
		{	
			ToggleButton botonCirculo2=(ToggleButton) dialogoActual.findViewById(R.id.toggleButtonCirculodos);
			ToggleButton botonCuadrado2=(ToggleButton) dialogoActual.findViewById(R.id.toggleButtonCuadradodos);
			if(isChecked)
			{
				if(buttonView==botonCuadrado2)
				{
					botonCirculo2.setChecked(false);
					betacticalView.CirculoDesactivado();	
				}else
					if(buttonView==botonCirculo2)
					{
						botonCuadrado2.setChecked(false);
						betacticalView.CirculoActivado();

					}
			}
			if(!isChecked){
				if(buttonView==botonCuadrado2){
					botonCirculo2.setChecked(true);
				}else
					if(buttonView==botonCirculo2){
						botonCuadrado2.setChecked(true);
					}
			}
		}
	};
	/**
	 * Applies the second colour and the shared size on OK; the shape was already sent when the
	 * toggles changed.
	 */
	private View.OnClickListener listenerButtonOKJug2=new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			SeekBar sbrojo2=(SeekBar) dialogoActual.findViewById(R.id.seekBarRojoJug2);
			SeekBar sbverde2=(SeekBar) dialogoActual.findViewById(R.id.seekBarVerdeJug2);		
			SeekBar sbazul2=(SeekBar) dialogoActual.findViewById(R.id.seekBarAzulJug2);
			SeekBar tamano2=(SeekBar)dialogoActual.findViewById(R.id.seekBartamano2);
			betacticalView.setColorJugador2(Color.rgb(sbrojo2.getProgress(), sbverde2.getProgress(),sbazul2.getProgress()));
			betacticalView.setTamano(tamano2.getProgress());

			dialogoActual.dismiss();

			dialogoActual=null;
		}				
	};
}
