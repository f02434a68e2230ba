/*
 * Lets the user pick colors for two players' pieces and for drawn lines, a line thickness and a
 * playing field, and previews each choice live. onCreate binds the views and attaches the
 * listeners. It then loads the stored values from the private "preferencias" SharedPreferences
 * into the SeekBars, whose listeners repaint the BeTacticalView previews. Nothing is written while
 * bars move or boxes change; the save button opens a dialog whose buttons each persist one group
 * (player 1, player 2, lines, field) from the current widgets and flags. A separate confirm dialog
 * writes defaults straight to storage, and an interstitial ad is requested at creation and shown
 * when it arrives.
 */
package app.slf.betactical;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.doubleclick.DfpInterstitialAd;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * Implements AdListener so the interstitial created in onCreate can report back to this activity;
 * only onReceiveAd does anything with the callback.
 */
public class ActividadPreferencias extends Activity implements AdListener {

	//Variables globales
	String categoria;
	/**
	 * categoria and accion are sent with every analytics event from the save and reset buttons;
	 * only the label argument differs between those events.
	 */
	String accion;

	/**
	 * Both are set in onCreate, and onStart sends a screen view through myTracker, so onCreate
	 * must keep creating them before onStart runs.
	 */
	private GoogleAnalytics myGAInstance;	
	private Tracker myTracker;		


	/**
	 * The five boxes act as one single-choice group through listenerscb, which unchecks the others
	 * whenever one is checked.
	 */
	CheckBox cbfutbolOnce,cbBaloncesto,cbRugby,cbTenis, cbFutbolSala;
	
	/**
	 * reestablecer opens the reset confirmation; guardarPref opens the per-group save dialog.
	 */
	Button reestablecer;
	Button guardarPref;
	
	/**
	 * Collapsible panels, hidden in onCreate; relativeExpandirCampos is the header that opens the
	 * field table tablaSeleccCampo.
	 */
	RelativeLayout relativeJug1,relativeJug2,relativeLinea,relativeExpandirCampos;
	TableLayout tablaSeleccCampo;
	/**
	 * Arrow icons for the four headers; each is animated and dimmed while its panel is open.
	 */
	ImageView triangulo1, triangulo2, triangulo3,triangulo4;
	TableRow tbJug1, tbJug2, tbLin,tbSeleccionarCampo; 
	
	
	
	//Creación de las SeekBar
	SeekBar sbJug1Rojo,sbJug1Verde,sbJug1Azul,sbJug2Rojo,sbJug2Verde,sbJug2Azul,
	sbLineaAzul,sbLineaVerde,sbLineaRojo,sbLineaGrosor;
	/**
	 * Used twice: as the fallback when a key is missing in onCreate, and as the values written by
	 * the reset dialog. Colors are 0-255 channels for Color.rgb; grosorDefectoLinea is a position
	 * on the thickness bar, whose max is 25.
	 */
	int rojoDefectoJugador1,verdeDefectoJugador1,azulDefectoJugador1,
		rojoDefectoJugador2,verdeDefectoJugador2,azulDefectoJugador2,
		rojoDefectoLinea,verdeDefectoLinea,azulDefectoLinea,grosorDefectoLinea;
	
	/**
	 * ImageView alpha on a 0-255 scale: 90 dims an open panel's arrow, 255 restores it fully
	 * opaque.
	 */
	int alphaTocado,alphaNoTocado;
	//Creación de los identificadores de campo para las preferencias globales
	/** These ids are persisted under "identificadorCampo". */
	private static final int ID_CAMPO_FUTBOL=1;
	private static final int ID_CAMPO_BALONCESTO=2;
	private static final int ID_CAMPO_RUGBY=3;
	private static final int ID_CAMPO_FUTBOLSALA=4;
	private static final int ID_TENIS=5;
	int identificadorCampo;
	
	//Variables Booleanas para abrir o cerrar las opciones de las tablas y scrollviews inflables
	boolean isJug1Desplegado,isJug2Desplegado,isLineaDesplegada,isCampoDesplegado;
	
	
	/**
	 * Mirror which field box is checked; after listenerscb runs at most one is true. They start
	 * false and onCreate does not restore them from storage, so the field stays unselected until a
	 * box is checked.
	 */
	boolean isFutbol,isBaloncesto,isRugby,isFutbolSala,isTenis;
	
	/**
	 * Shared by all four header listeners; each tap loads a fresh instance into it.
	 */
	private Animation animacion ;
	
	/**
	 * Opened in onCreate; every save method and the reset listener edit it and finish with commit,
	 * which writes synchronously.
	 */
	private SharedPreferences preferencias;	
	
	//Crear una variable Dialog
	Dialog dialogoActual;


	/**
	 * btjug previews player 1, btjug2 player 2 and btlinea the line; vCampo shows the chosen field
	 * image.
	 */
	private BeTacticalView btjug, btjug2, btlinea;
	View vCampo,viewJug1,viewJug2,viewLinea,vjug1,vjug2,vLinea;
	
	/**
	 * Order matters here: SeekBar listeners are attached before the stored values are loaded, so
	 * loading the bars also paints the previews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferencias);
		
		categoria = "Actividad Preferencias";
		accion = "accionPulsar"; 

		//Variables para la cantidad del alpha cuando es tocado y cuando no.
		
		alphaTocado = 90;
		alphaNoTocado = 255;
		
		// All panels start closed, matching the GONE visibility set below; the first tap on a
		// header opens its panel.
		isJug1Desplegado=false;
		isJug2Desplegado=false;
		isLineaDesplegada=false;
		isCampoDesplegado=false;
		
		//Asignación de variables a los valores por defecto.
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
		
		//Creación de las Seekbar
		sbJug1Rojo=(SeekBar)findViewById(R.id.sbJugador1Rojo);
		sbJug1Verde=(SeekBar)findViewById(R.id.sbJugador1Verde);
		sbJug1Azul=(SeekBar)findViewById(R.id.sbJugador1Azul);
		
		sbJug2Rojo=(SeekBar)findViewById(R.id.sbJugador2Rojo);
		sbJug2Verde=(SeekBar)findViewById(R.id.sbJugador2Verde);
		sbJug2Azul=(SeekBar)findViewById(R.id.sbJugador2Azul);
		
		sbLineaGrosor=(SeekBar)findViewById(R.id.seekBarGrosorLineaPreferencias);
		sbLineaRojo=(SeekBar)findViewById(R.id.sbLineaRojo);
		sbLineaVerde=(SeekBar)findViewById(R.id.sbLineaVerde);
		sbLineaAzul=(SeekBar)findViewById(R.id.sbLineaAzul);
		
		// checkBox4 is tennis and checkBox5 is futsal, while the stored ids are 4 for futsal and 5
		// for tennis.
		cbfutbolOnce=(CheckBox)findViewById(R.id.checkBox1);
		cbBaloncesto=(CheckBox)findViewById(R.id.checkBox2);
		cbRugby=(CheckBox)findViewById(R.id.checkBox3);
		cbTenis=(CheckBox)findViewById(R.id.checkBox4);
		cbFutbolSala=(CheckBox)findViewById(R.id.checkBox5);
		
		btjug = (BeTacticalView)findViewById(R.id.viewJugador1);
		btjug2 = (BeTacticalView)findViewById(R.id.viewJugador2);
		btlinea = (BeTacticalView)findViewById(R.id.viewLineaPreferencias);
		
		vCampo = findViewById(R.id.viewFondoCampo);

		
		//Creo un botón para guardar las preferencias y otro para reestablecer los valores por defecto
		
		guardarPref=(Button)findViewById(R.id.guardarPrefButton);
		reestablecer=(Button)findViewById(R.id.buttonReestablecerValores);
		//Asignación de las TableRow, TableLayout y RelativeLayout
		
		tbJug1=(TableRow)findViewById(R.id.tableRowExpandirJugador1);
		tbJug2=(TableRow)findViewById(R.id.tableRowExpandirJugador2);
		tbLin=(TableRow)findViewById(R.id.tableRowExpandirLinea);
		relativeJug1=(RelativeLayout)findViewById(R.id.relativeJugador1);
		relativeJug2=(RelativeLayout)findViewById(R.id.relativeJugador2);
		relativeLinea=(RelativeLayout)findViewById(R.id.relativeLinea);
		relativeExpandirCampos=(RelativeLayout)findViewById(R.id.relativeExpandirCampos);
		tablaSeleccCampo=(TableLayout)findViewById(R.id.tableElegirCampo);
		
		//Asignación de los ImageView
		
		triangulo1=(ImageView)findViewById(R.id.TrianguloJugador1);
		triangulo2=(ImageView)findViewById(R.id.trianguloJugador2);
		triangulo3=(ImageView)findViewById(R.id.trianguloLinea);
		triangulo4=(ImageView)findViewById(R.id.trianguloCampo);

		
		//Relative al pulsar se cierran			
		relativeJug1.setVisibility(View.GONE);
		relativeJug2.setVisibility(View.GONE);					
		relativeLinea.setVisibility(View.GONE);
		tablaSeleccCampo.setVisibility(View.GONE);
		


		//Añadir los listener para expandir los campos
		
		tbJug1.setOnClickListener(listenerTablaJug1);
		
		// Each header row toggles its own panel through its own flag.
		tbJug2.setOnClickListener(listenerTablaJug2);
		
		tbLin.setOnClickListener(listenerTablaLinea);
	
		//Seteo de los checkbox listeners
		
		cbfutbolOnce.setOnCheckedChangeListener(listenerscb);
		cbBaloncesto.setOnCheckedChangeListener(listenerscb);
		cbRugby.setOnCheckedChangeListener(listenerscb);
		cbTenis.setOnCheckedChangeListener(listenerscb);
		cbFutbolSala.setOnCheckedChangeListener(listenerscb);

		//Listener de expandir campos
		relativeExpandirCampos.setOnClickListener(listenerExpandirCampos);
		
		
		//Modificación de los SeekBar:
		//Seteo de los Listener
		
		sbJug1Rojo.setOnSeekBarChangeListener(sbjug1listener);
		sbJug1Verde.setOnSeekBarChangeListener(sbjug1listener);
		sbJug1Azul.setOnSeekBarChangeListener(sbjug1listener);

		sbJug2Rojo.setOnSeekBarChangeListener(sbjug2listener);
		sbJug2Verde.setOnSeekBarChangeListener(sbjug2listener);
		sbJug2Azul.setOnSeekBarChangeListener(sbjug2listener);
		
		// One listener serves all four line bars, so moving any of them repaints both color and
		// thickness.
		sbLineaGrosor.setOnSeekBarChangeListener(sbLineaListener);
		sbLineaRojo.setOnSeekBarChangeListener(sbLineaListener);
		sbLineaVerde.setOnSeekBarChangeListener(sbLineaListener);
		sbLineaAzul.setOnSeekBarChangeListener(sbLineaListener);

		//Máximo de los SeekBar

		sbLineaGrosor.setMax(25);
		
		// Resetting only asks for confirmation here; the writing happens in
		// listenerReestablecerValores.
		reestablecer.setOnClickListener(listenerReestablecer);
		
		guardarPref.setOnClickListener(listenerbotonGuardar);
		
		preferencias = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
		
		// Each setProgress that changes a bar's position fires its listener and repaints the
		// matching preview; with no stored "RojoJugador1" the bar goes to 41. A bar already at the
		// target position fires no callback.
		sbJug1Rojo.setProgress(preferencias.getInt("RojoJugador1", rojoDefectoJugador1));
		sbJug1Verde.setProgress(preferencias.getInt("VerdeJugador1", verdeDefectoJugador1));
		sbJug1Azul.setProgress(preferencias.getInt("AzulJugador1", azulDefectoJugador1));

		sbJug2Rojo.setProgress(preferencias.getInt("RojoJugador2", rojoDefectoJugador2));
		sbJug2Verde.setProgress(preferencias.getInt("VerdeJugador2", verdeDefectoJugador2));
		sbJug2Azul.setProgress(preferencias.getInt("AzulJugador2", azulDefectoJugador2));

		// setMax(25) ran above, so a stored thickness outside 0-25 is held to that range by
		// SeekBar.
		sbLineaGrosor.setProgress(preferencias.getInt("GrosorLinea", grosorDefectoLinea));
		sbLineaRojo.setProgress(preferencias.getInt("RojoLinea", rojoDefectoLinea));
		sbLineaVerde.setProgress(preferencias.getInt("VerdeLinea", verdeDefectoLinea));
		sbLineaAzul.setProgress(preferencias.getInt("AzulLinea", azulDefectoLinea));
		
		//Establecer color de fondo
		
		btjug.setBackgroundColor(Color.WHITE);
		btjug2.setBackgroundColor(Color.WHITE);
		btlinea.setBackgroundColor(Color.WHITE);
		
		//Setteo del flagged
		
		btlinea.LineaActivada();
		// Flag methods on the previews set how each draws; btlinea and btjug2 get calls here,
		// btjug gets none.
		btlinea.JugadorDesactivado();
		btjug2.Jugador2Activado();
		btjug2.JugadorDesactivado();
		
		// Instanciamos el objeto GoogleAnalytics
		myGAInstance = GoogleAnalytics.getInstance(this);
		// Y ahora obtenemos el Objeto Tracker para el ID de nuestra propiedad web concreta.
		myTracker = myGAInstance.getTracker("UA-XXXXXXXX-X");		
		
		// Última ubicación conocida por red para el anuncio
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation returns null when the network provider has no cached fix, which
		// selects the branch without location.
		String provider = LocationManager.NETWORK_PROVIDER;
		Location l = locationManager.getLastKnownLocation(provider);
		// Both branches use the same ad unit and gender and register this activity as listener, so
		// onReceiveAd can show the ad once it loads; the else branch also calls show right after
		// loadAd.
		if (l!=null){
			anuncioGrande = new DfpInterstitialAd(this, MY_INTERSTICIAL_ID);
			AdRequest adRequest = new AdRequest();
			// Set location info
			adRequest.setLocation(l);
			adRequest.setGender(AdRequest.Gender.MALE);		
			anuncioGrande.loadAd(adRequest);
			anuncioGrande.setAdListener(this);
		} else {
			anuncioGrande = new DfpInterstitialAd(this, MY_INTERSTICIAL_ID);
			AdRequest adRequest = new AdRequest();
			adRequest.setGender(AdRequest.Gender.MALE);		
			anuncioGrande.loadAd(adRequest);
			anuncioGrande.setAdListener(this);
			anuncioGrande.show();
		}

	}
	
	//Listeners del Activity
	
	void enviarDialogoAlerta(){
		// Confirmation for the reset: the positive button runs listenerReestablecerValores, while
		// the negative button has no listener and just closes the dialog.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(R.string.Reestablecer);
		builder.setMessage(R.string.ReestablecerTexto);
		builder.setPositiveButton(R.string.txt_botonNeutral, listenerReestablecerValores);
		builder.setNegativeButton(R.string.Cancelar, null);
		builder.create();
		builder.show();
		
	}
	
	/**
	 * Builds a new custom dialog on each save tap and keeps it in dialogoActual. Its buttons save
	 * one group each without closing it, so several groups can be saved in one visit; botonVolver
	 * leaves for the start screen.
	 */
	private void mostrarDialogoConfirmación(){
		
		
		dialogoActual = new Dialog(this);
		dialogoActual.setTitle(R.string.ConfirmarCambios);
		dialogoActual.setContentView(R.layout.dialog_confirmarcambios);
		dialogoActual.setCancelable(true);
		
		Button botonGuardarJug1 = (Button)dialogoActual.findViewById(R.id.buttonGuardarJug1);
		Button botonGuardarJug2 =(Button)dialogoActual.findViewById(R.id.buttonGuardarJug2);
		Button botonGuardarLineas = (Button)dialogoActual.findViewById(R.id.buttonGuardarLinea);
		Button botonGuardarCampo = (Button)dialogoActual.findViewById(R.id.buttonGuardarCampo);
		Button botonVolver = (Button)dialogoActual.findViewById(R.id.buttonConfirmar);
		


		botonGuardarJug1.setOnClickListener(listenerGuardarJug1);
		botonGuardarJug2.setOnClickListener(listenerGuardarJug2);
		botonGuardarLineas.setOnClickListener(listenerGuardarLineas);
		botonGuardarCampo.setOnClickListener(listenerGuardarCampo);
		botonVolver.setOnClickListener(listenerbotonVolver);
		dialogoActual.show();
	}
	
	
	/**
	 * Shows a long toast on the application context, used after each group is saved.
	 */
	private void ejecutarToast(String mensaje){
		int duracion = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(getApplicationContext(), mensaje, duracion);
		toast.show();
	}
	
	/**
	 * Writes a field id only when exactly one flag is true; the five conditions exclude each
	 * other, so at most one putInt runs. Example: only isRugby true stores 3. With no box checked
	 * nothing is put, and the commit leaves the previously stored id as it was.
	 */
	private void guardarPrefCampo(){
		SharedPreferences.Editor preferenciasEditor = preferencias.edit();
		if (isFutbol==true&&isBaloncesto==false&&isRugby==false&&isTenis==false&&isFutbolSala==false){
			preferenciasEditor.putInt("identificadorCampo", ID_CAMPO_FUTBOL);
		} 
		if (isFutbol==false&&isBaloncesto==true&&isRugby==false&&isTenis==false&&isFutbolSala==false){
			preferenciasEditor.putInt("identificadorCampo", ID_CAMPO_BALONCESTO);
		} 
		if (isFutbol==false&&isBaloncesto==false&&isRugby==true&&isTenis==false&&isFutbolSala==false){
			preferenciasEditor.putInt("identificadorCampo", ID_CAMPO_RUGBY);
		} 
		if (isFutbol==false&&isBaloncesto==false&&isRugby==false&&isTenis==true&&isFutbolSala==false){
			preferenciasEditor.putInt("identificadorCampo", ID_TENIS);
		} 
		if (isFutbol==false&&isBaloncesto==false&&isRugby==false&&isTenis==false&&isFutbolSala==true){
			preferenciasEditor.putInt("identificadorCampo", ID_CAMPO_FUTBOLSALA);
		}

		preferenciasEditor.commit();
	}
	
	
	
	/**
	 * Saves the bars' current positions, so color changes the user has not confirmed yet are what
	 * gets stored.
	 */
	private void guardarPrefJugador1(){
		SharedPreferences.Editor preferenciasEditor = preferencias.edit();
		preferenciasEditor.putInt("RojoJugador1", sbJug1Rojo.getProgress());
		preferenciasEditor.putInt("VerdeJugador1", sbJug1Verde.getProgress());
		preferenciasEditor.putInt("AzulJugador1", sbJug1Azul.getProgress());
		preferenciasEditor.commit();
	}
	
	/**
	 * Same as guardarPrefJugador1 but for the player 2 bars and keys.
	 */
	private void guardarPrefJugador2(){
		SharedPreferences.Editor preferenciasEditor = preferencias.edit();
		preferenciasEditor.putInt("RojoJugador2", sbJug2Rojo.getProgress());
		preferenciasEditor.putInt("VerdeJugador2", sbJug2Verde.getProgress());
		preferenciasEditor.putInt("AzulJugador2", sbJug2Azul.getProgress());
		preferenciasEditor.commit();
	}
	
	/**
	 * Stores the three line color channels and the thickness together in one commit.
	 */
	private void guardarPrefLineas(){
		SharedPreferences.Editor preferenciasEditor = preferencias.edit();
		preferenciasEditor.putInt("RojoLinea", sbLineaRojo.getProgress());
		preferenciasEditor.putInt("VerdeLinea", sbLineaVerde.getProgress());
		preferenciasEditor.putInt("AzulLinea", sbLineaAzul.getProgress());
		preferenciasEditor.putInt("GrosorLinea", sbLineaGrosor.getProgress());
		preferenciasEditor.commit();
	}
	
	/**
	 * Logs the tap, then opens the save dialog; no preference is written by this button itself.
	 */
	private View.OnClickListener listenerbotonGuardar = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
	        // Enviamos el evento.
	        myTracker.sendEvent(categoria, accion, "Guardar Preferencias", null);
	        
			mostrarDialogoConfirmación();
			
		}
		
	};
	
	/**
	 * Logs the tap, then asks for confirmation before anything is reset.
	 */
	private View.OnClickListener listenerReestablecer = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
	        // Enviamos el evento.
	        myTracker.sendEvent(categoria, accion, "Reestablecer valores inicio", null);
	        enviarDialogoAlerta();
	        }
		
	};	

	/**
	 * Writes every default, plus the football field id, to storage only. The SeekBars and previews on screen
	 * keep their current positions. The stored values are read again only in onCreate.
	 */
	private DialogInterface.OnClickListener listenerReestablecerValores=new Dialog.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// All eleven keys go through one editor and one commit, so they are stored together.
			SharedPreferences.Editor preferenciasEditor = preferencias.edit();
			preferenciasEditor.putInt("RojoJugador1", rojoDefectoJugador1);
			preferenciasEditor.putInt("RojoJugador2", rojoDefectoJugador2);
			preferenciasEditor.putInt("RojoLinea", rojoDefectoLinea);
			preferenciasEditor.putInt("VerdeJugador1", verdeDefectoJugador1);
			preferenciasEditor.putInt("VerdeJugador2", verdeDefectoJugador2);
			preferenciasEditor.putInt("VerdeLinea", verdeDefectoLinea);
			preferenciasEditor.putInt("AzulJugador1", azulDefectoJugador1);
			preferenciasEditor.putInt("AzulJugador2", azulDefectoJugador2);
			preferenciasEditor.putInt("AzulLinea", azulDefectoLinea);
			preferenciasEditor.putInt("GrosorLinea", grosorDefectoLinea);
			preferenciasEditor.putInt("identificadorCampo", ID_CAMPO_FUTBOL);
			preferenciasEditor.commit();
				
		}	
	};
	
	/**
	 * Each dialog button saves its group first and then confirms with a toast taken from string
	 * resources.
	 */
	private View.OnClickListener listenerGuardarJug1=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			guardarPrefJugador1();
			ejecutarToast(getResources().getString(R.string.GuardarJug1Confirmado));	
		}
	};
	
	private View.OnClickListener listenerGuardarJug2=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			guardarPrefJugador2();
			ejecutarToast(getResources().getString(R.string.GuardarJug2Confirmado));
		}
	};
	
	private View.OnClickListener listenerGuardarLineas=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			guardarPrefLineas();
			ejecutarToast(getResources().getString(R.string.GuardarLineaConfirmado));	
		}
	};
	
	private View.OnClickListener listenerGuardarCampo=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			guardarPrefCampo();
			ejecutarToast(getResources().getString(R.string.GuardarCampoConfirmado));	
		}
	};	
	
	/**
	 * Launches the start screen on top; this activity is not finished here, so it stays in the
	 * back stack beneath it.
	 */
	private View.OnClickListener listenerbotonVolver=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(getBaseContext(), ActividadInicio.class));
		}
	};	
	
	/**
	 * Ignores the progress argument and rebuilds the color from all three bars. Example: 41, 171,
	 * 226 gives Color.rgb 0xFF29ABE2, which is opaque because Color.rgb sets alpha to 255.
	 */
	private SeekBar.OnSeekBarChangeListener sbjug1listener = new SeekBar.OnSeekBarChangeListener(){

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			sbJug1Rojo=(SeekBar)findViewById(R.id.sbJugador1Rojo);
			sbJug1Verde=(SeekBar)findViewById(R.id.sbJugador1Verde);
			sbJug1Azul=(SeekBar)findViewById(R.id.sbJugador1Azul);
			btjug.setColorJugador(Color.rgb(sbJug1Rojo.getProgress(),sbJug1Verde.getProgress(),sbJug1Azul.getProgress()));
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}	
	};
	
	private SeekBar.OnSeekBarChangeListener sbjug2listener = new SeekBar.OnSeekBarChangeListener(){

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			sbJug2Rojo=(SeekBar)findViewById(R.id.sbJugador2Rojo);
			sbJug2Verde=(SeekBar)findViewById(R.id.sbJugador2Verde);
			sbJug2Azul=(SeekBar)findViewById(R.id.sbJugador2Azul);
			
			// Player 2 uses its own setter on the preview, so the two previews keep separate
			// colors.
			btjug2.setColorJugador2(Color.rgb(sbJug2Rojo.getProgress(),sbJug2Verde.getProgress(),sbJug2Azul.getProgress()));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}	
	};
	
	private SeekBar.OnSeekBarChangeListener sbLineaListener = new SeekBar.OnSeekBarChangeListener(){

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		
			sbLineaGrosor=(SeekBar)findViewById(R.id.seekBarGrosorLineaPreferencias);
			sbLineaRojo=(SeekBar)findViewById(R.id.sbLineaRojo);
			sbLineaVerde=(SeekBar)findViewById(R.id.sbLineaVerde);
			sbLineaAzul=(SeekBar)findViewById(R.id.sbLineaAzul);
			
			// Color and thickness are both sent on every change, whichever of the four bars moved.
			btlinea.setColorLinea(Color.rgb(sbLineaRojo.getProgress(), sbLineaVerde.getProgress(),
					sbLineaAzul.getProgress()));
			btlinea.enviarGrosorLinea(sbLineaGrosor.getProgress());
			
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}

	};
	
	/**
	 * Only a box being checked runs its branch, chosen by which box raised the event. A box being
	 * unchecked, by the user or by a branch below unchecking the others, selects no field; the
	 * branch that unchecked it then selects its own.
	 */
	private CompoundButton.OnCheckedChangeListener listenerscb = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Trace: with football checked, ticking tennis enters the tennis branch. Its
			// setChecked(false) on football fires a nested unchecked event that clears all flags,
			// and then the branch sets isTenis. If the user unchecks the only checked box, all
			// flags stay false and guardarPrefCampo writes nothing.
			if (!isChecked){
				isFutbol=isBaloncesto=isRugby=isTenis=isFutbolSala=false;
				return;
			}
			
			// Plain ifs rather than else-if, but buttonView equals only one box, so only one
			// branch runs.
			if (buttonView==cbfutbolOnce){
				cbBaloncesto.setChecked(false);
				cbRugby.setChecked(false);
				cbTenis.setChecked(false);
				cbFutbolSala.setChecked(false);
				// Drawables map football to campo1, basketball to campo2, rugby to campo3, futsal
				// to campo4 and tennis to campo5.
				vCampo.setBackgroundResource(R.drawable.campo1);	
				isFutbol=true;
				isRugby=false;
				isBaloncesto=false;
				isTenis=false;
				isFutbolSala=false;
				
					}
			if (buttonView==cbBaloncesto){
				cbfutbolOnce.setChecked(false);
				cbRugby.setChecked(false);
				cbTenis.setChecked(false);	
				cbFutbolSala.setChecked(false);
				vCampo.setBackgroundResource(R.drawable.campo2);
				isBaloncesto=true;
				isFutbol=false;
				isRugby=false;
				isTenis=false;	
				isFutbolSala=false;
				
			}
			
			if (buttonView==cbRugby){
				cbfutbolOnce.setChecked(false);
				cbBaloncesto.setChecked(false);
				cbTenis.setChecked(false);	
				cbFutbolSala.setChecked(false);
				vCampo.setBackgroundResource(R.drawable.campo3);
				isRugby=true;
				isBaloncesto=false;
				isFutbol=false;
				isTenis=false;
				isFutbolSala=false;
			
			}
			if (buttonView==cbTenis){
				cbfutbolOnce.setChecked(false);
				cbBaloncesto.setChecked(false);
				cbRugby.setChecked(false);	
				cbFutbolSala.setChecked(false);
				vCampo.setBackgroundResource(R.drawable.campo5);
				isRugby=false;
				isBaloncesto=false;
				isFutbol=false;
				isFutbolSala=false;
				isTenis=true;
				
			}
			if (buttonView==cbFutbolSala){
				cbfutbolOnce.setChecked(false);
				cbBaloncesto.setChecked(false);
				cbRugby.setChecked(false);	
				cbTenis.setChecked(false);
				vCampo.setBackgroundResource(R.drawable.campo4);
				isFutbolSala=true;
				isFutbol=false;
				isBaloncesto=false;
				isRugby=false;
				isTenis=false;	
			
			}
		}
	};
	
	/**
	 * Each tap flips the flag. Opening shows the panel, replays the arrow animation and dims the
	 * arrow to alphaTocado; closing hides the panel and restores full alpha.
	 */
	private View.OnClickListener listenerTablaJug1=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isJug1Desplegado==false){
				relativeJug1.setVisibility(View.VISIBLE);
				animacion = AnimationUtils.loadAnimation(getBaseContext(),R.anim.iconopreferencias);
				triangulo1.setAnimation(animacion);	
				triangulo1.setAlpha(alphaTocado);
				
				isJug1Desplegado=true;
			} else {
				relativeJug1.setVisibility(View.GONE);
				animacion = AnimationUtils.loadAnimation(getBaseContext(),R.anim.iconopreferencias);
				triangulo1.setAnimation(animacion);
				triangulo1.setAlpha(alphaNoTocado);
				
				isJug1Desplegado=false;
			}
			
		};
		
	};
	/**
	 * Same toggle as listenerTablaJug1, applied to the player 2 panel and its arrow.
	 */
	private View.OnClickListener listenerTablaJug2=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isJug2Desplegado==false){
				relativeJug2.setVisibility(View.VISIBLE);
				animacion = AnimationUtils.loadAnimation(getBaseContext(),R.anim.iconopreferencias);
				triangulo2.setAnimation(animacion);
				triangulo2.setAlpha(alphaTocado);
				
				isJug2Desplegado=true;
			} else {
				relativeJug2.setVisibility(View.GONE);
				animacion = AnimationUtils.loadAnimation(getBaseContext(),R.anim.iconopreferencias);
				triangulo2.setAnimation(animacion);
				triangulo2.setAlpha(alphaNoTocado);
				
				isJug2Desplegado=false;
			}
			
		};
		
	};
	/**
	 * Same toggle for the line panel and its arrow.
	 */
	private View.OnClickListener listenerTablaLinea=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isLineaDesplegada==false){
				relativeLinea.setVisibility(View.VISIBLE);
				animacion = AnimationUtils.loadAnimation(getBaseContext(),R.anim.iconopreferencias);
				triangulo3.setAnimation(animacion);
				triangulo3.setAlpha(alphaTocado);
				
				isLineaDesplegada=true;
			} else {
				relativeLinea.setVisibility(View.GONE);
				animacion = AnimationUtils.loadAnimation(getBaseContext(),R.anim.iconopreferencias);
				triangulo3.setAnimation(animacion);
				triangulo3.setAlpha(alphaNoTocado);
				
				isLineaDesplegada=false;
			}
			
		};
		
	};

	/**
	 * Same toggle for the field table, opened from relativeExpandirCampos.
	 */
	private View.OnClickListener listenerExpandirCampos=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isCampoDesplegado==false){
				tablaSeleccCampo.setVisibility(View.VISIBLE);
				animacion = AnimationUtils.loadAnimation(getBaseContext(),R.anim.iconopreferencias);
				triangulo4.setAnimation(animacion);
				triangulo4.setAlpha(alphaTocado);
				
				isCampoDesplegado=true;
			} else {
				tablaSeleccCampo.setVisibility(View.GONE);
				animacion = AnimationUtils.loadAnimation(getBaseContext(),R.anim.iconopreferencias);
				triangulo4.setAnimation(animacion);
				triangulo4.setAlpha(alphaNoTocado);
				
				isCampoDesplegado=false;
			}
			
		};
		
	};
	
	
	/**
	 * Runs each time the activity becomes visible, so coming back from another screen sends
	 * another screen view.
	 */
	@Override
    public void onStart() {
        super.onStart();
        // Esto es lo que permite hacer el envío de las páginas de los usuarios a Analytics.
        // Vamos a usar el mismo "Tracker" que ya habiamos definido.
        // La cadena es el nombre con el que se registra esta pantalla.
        myTracker.sendView("Actividad Preferencias");
	}
	/**
	 * Assigned in onCreate in both branches, before any ad callback can refer to it.
	 */
	private DfpInterstitialAd anuncioGrande;
	private String MY_INTERSTICIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	/**
	 * The interface requires these callbacks; dismiss, load failure, leaving the app and
	 * presenting trigger no action here.
	 */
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
	/**
	 * Compares by reference with the one interstitial this activity created and shows it once
	 * loaded.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		if (ad==anuncioGrande){
	        anuncioGrande.show();
	    }
	}
}
