package app.slf.betactical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Board on which players of two teams, freehand lines, balls and gym material are drawn over the
 * background (a field or a picture). A touch-down places a player of the active team or starts a
 * line; a material chosen with anadirMaterial is placed by the next touch-down instead.
 */
public class BeTacticalView extends View {

	private boolean jugadorActivado = true;
	private boolean jugador2Activado = false;
	private boolean lineaActivada = false;
	private boolean circulo = true;

	private int colorJugador = Color.rgb(41, 171, 226);
	private int colorJugador2 = Color.rgb(247, 147, 30);
	private int colorLinea = Color.rgb(51, 51, 51);
	private int grosorLinea = 5;
	private int tamano = 15;

	/** Drawable id placed by the next touch-down, or 0 when none is waiting. */
	private int materialPendiente = 0;

	/** Players, lines and material in the order they were added. */
	private final ArrayList<Pieza> piezas = new ArrayList<Pieza>();
	private Linea lineaActual;

	public BeTacticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void JugadorActivado() {
		jugadorActivado = true;
	}

	public void JugadorDesactivado() {
		jugadorActivado = false;
	}

	public void Jugador2Activado() {
		jugador2Activado = true;
	}

	public void Jugador2Desactivado() {
		jugador2Activado = false;
	}

	public void LineaActivada() {
		lineaActivada = true;
	}

	public void LineaDesactivada() {
		lineaActivada = false;
	}

	public void CirculoActivado() {
		circulo = true;
	}

	public void CirculoDesactivado() {
		circulo = false;
	}

	public void setColorJugador(int color) {
		colorJugador = color;
	}

	public int getColorJugador() {
		return colorJugador;
	}

	public void setColorJugador2(int color) {
		colorJugador2 = color;
	}

	public int getColorJugador2() {
		return colorJugador2;
	}

	public void setColorLinea(int color) {
		colorLinea = color;
	}

	public int recibirColorLinea() {
		return colorLinea;
	}

	public void enviarGrosorLinea(int grosor) {
		grosorLinea = grosor;
	}

	public int recibirGrosorLinea() {
		return grosorLinea;
	}

	public void setTamano(int tamano) {
		this.tamano = tamano;
	}

	public int getTamano() {
		return tamano;
	}

	public void anadirMaterial(int idDrawable) {
		materialPendiente = idDrawable;
	}

	/** Removes every player, line and material. The background stays. */
	public void borrarTodo() {
		piezas.clear();
		lineaActual = null;
		invalidate();
	}

	/**
	 * Copies the board, background included, through its drawing cache, for the boards' save and
	 * share threads. The copy is made on the main thread, where the board is drawn and touched, and
	 * each caller gets its own bitmap, so a save and a share running together cannot release the
	 * one the other compresses. The calling thread waits for it, so it must not be the main one.
	 */
	public Bitmap capturar() throws Exception {
		FutureTask<Bitmap> captura = new FutureTask<Bitmap>(new Callable<Bitmap>() {
			public Bitmap call() {
				setDrawingCacheEnabled(true);
				try {
					return getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
				} finally {
					setDrawingCacheEnabled(false);
				}
			}
		});
		new Handler(Looper.getMainLooper()).post(captura);
		return captura.get();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (materialPendiente != 0) {
				piezas.add(new Material(getResources().getDrawable(materialPendiente), x, y));
				materialPendiente = 0;
			} else if (jugadorActivado) {
				piezas.add(new Jugador(x, y, colorJugador));
			} else if (jugador2Activado) {
				piezas.add(new Jugador(x, y, colorJugador2));
			} else if (lineaActivada) {
				lineaActual = new Linea(x, y);
				piezas.add(lineaActual);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (lineaActual != null) {
				lineaActual.camino.lineTo(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (lineaActual != null) {
				lineaActual.camino.lineTo(x, y);
				lineaActual = null;
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Pieza pieza : piezas) {
			pieza.dibujar(canvas);
		}
	}

	private interface Pieza {
		void dibujar(Canvas canvas);
	}

	/** A player keeps the colour, size and shape in use when it was placed. */
	private class Jugador implements Pieza {
		private final float x, y, radio;
		private final boolean esCirculo;
		private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);

		Jugador(float x, float y, int color) {
			this.x = x;
			this.y = y;
			this.radio = tamano;
			this.esCirculo = circulo;
			pincel.setColor(color);
			pincel.setStyle(Paint.Style.FILL);
		}

		public void dibujar(Canvas canvas) {
			if (esCirculo) {
				canvas.drawCircle(x, y, radio, pincel);
			} else {
				canvas.drawRect(x - radio, y - radio, x + radio, y + radio, pincel);
			}
		}
	}

	/** A freehand line keeps the colour and thickness in use when it was started. */
	private class Linea implements Pieza {
		private final Path camino = new Path();
		private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);

		Linea(float x, float y) {
			camino.moveTo(x, y);
			pincel.setColor(colorLinea);
			pincel.setStrokeWidth(grosorLinea);
			pincel.setStyle(Paint.Style.STROKE);
			pincel.setStrokeCap(Paint.Cap.ROUND);
			pincel.setStrokeJoin(Paint.Join.ROUND);
		}

		public void dibujar(Canvas canvas) {
			canvas.drawPath(camino, pincel);
		}
	}

	/** A ball or a piece of material, centred on the point where it was placed. */
	private static class Material implements Pieza {
		private final Drawable imagen;

		Material(Drawable imagen, float x, float y) {
			this.imagen = imagen;
			int ancho = imagen.getIntrinsicWidth();
			int alto = imagen.getIntrinsicHeight();
			imagen.setBounds(Math.round(x - ancho / 2f), Math.round(y - alto / 2f),
					Math.round(x + ancho / 2f), Math.round(y + alto / 2f));
		}

		public void dibujar(Canvas canvas) {
			imagen.draw(canvas);
		}
	}
}
