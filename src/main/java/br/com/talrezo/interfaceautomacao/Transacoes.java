/*
 * Sends transaction, confirmation and pending-resolution requests to ComunicacaoServico. Each
 * request object is turned into a URI string by InputParser and packed into intent extras.
 * realizaTransacao blocks its caller, polling two AtomicBooleans every 100 ms until a
 * TransacaoResultReceiver reports success or cancellation. That receiver runs on a static
 * HandlerThread shared by all instances. confirmaTransacao and resolvePendencia return as soon as
 * the service is started. obtemVersoes reports the library version and the versions of installed
 * client packages.
 */
package br.com.talrezo.interfaceautomacao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.NonNull;

import br.com.talrezo.interfaceautomacao.parser.InputParser;
import br.com.talrezo.interfaceautomacao.parser.ParseException;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class Transacoes implements Transacao, GlobalDefs {

	@SuppressLint("StaticFieldLeak")
	private static Transacoes INSTANCIA  = null;
	private Context 			  contexto	  = null;
	private DadosAutomacao 	  mDadosAutomacao;
	private SaidaTransacao 	  saidaTransacao;

	/**
	 * These flags are written on the handler thread and read by the thread polling in
	 * realizaTransacao, so they are atomic.
	 */
	private AtomicBoolean      saidaDisponivel   = new AtomicBoolean(false);
	private AtomicBoolean      transacaoCancelada = new AtomicBoolean(false);

	private TransacaoResultReceiver resultReceiver;
	private static HandlerThread handlerThread;

	private class TransacaoResultReceiver extends ResultReceiver {

		private TransacaoResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			// Code 0 delivers the output and code -1 ends the wait as cancelled. Any other code is
			// ignored and the wait goes on.
			if(resultCode == 0) {
				saidaTransacao = (SaidaTransacao) resultData.getSerializable("SaidaTransacao");
				saidaDisponivel.set(true);

			} else if(resultCode == -1) {
				transacaoCancelada.set(true);
			}
		}
	}

	private Transacoes(DadosAutomacao dadosAut, Context context) {
		mDadosAutomacao = dadosAut;
		contexto = context;

		// The thread is created once and reused by later instances, each of which builds its own
		// receiver on the same looper.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}

		resultReceiver = new TransacaoResultReceiver(new Handler(handlerThread.getLooper()));
	}

	private void addInputToBundle(Bundle bundle, String key, Object object, String authority) throws ParseException {
		InputParser inputParser = new InputParser("app", authority);
		inputParser.addObject(object);
		bundle.putString(key, inputParser.toString());
	}

	/**
	 * Obter uma instancia para chamada dos metodos.
	 * 
	 * @param dadosAut	dados de Automacao
	 * @return	Esta Instancia.
	 */
	public static Transacoes obtemInstancia(DadosAutomacao dadosAut, Context context) {
		// Every call builds a fresh instance and replaces the previous one; earlier instances keep
		// their own receiver and flags.
		INSTANCIA = new Transacoes(dadosAut, context);
		return INSTANCIA;
	}

	@Override
	public SaidaTransacao realizaTransacao(@NonNull EntradaTransacao dadosTransacao)
			throws TerminalNaoConfiguradoExcecao, QuedaConexaoTerminalExcecao, AplicacaoNaoInstaladaExcecao {
		Log.d("[Transacoes]","Função realizaTransacao chamada.");
		saidaTransacao = null;
		// Raising the cancel flag and waiting one poll interval lets a wait loop still running in
		// an earlier call exit before the flags are reset further down.
		transacaoCancelada.set(true);

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Intent intentComunicacao = new Intent(contexto, ComunicacaoServico.class);
		intentComunicacao.putExtra("Receiver", resultReceiver);

		try {
			Bundle dados = new Bundle();
			addInputToBundle(dados, "EntradaTransacao", dadosTransacao, "payment");
			addInputToBundle(dados, "DadosAutomacao", mDadosAutomacao, "payment");

			if(mDadosAutomacao.obtemPersonalizacaoCliente() != null) {
				addInputToBundle(dados, "Personalizacao", mDadosAutomacao.obtemPersonalizacaoCliente(), "payment");
			}

			intentComunicacao.putExtras(dados);
			intentComunicacao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (ParseException e) {
			Log.d("[Transacoes]","Erro no parse", e);
			// A parse failure returns null without starting the service.
			return null;
		}

		Log.d("[Transacoes]", "Função realizaTransacao chamando serviço.");
		// The flags are reset before startService, because the receiver may report on another
		// thread before this method reaches the loop. A reset done afterwards could erase a fast
		// result.
		ComunicacaoServico.setfTransInic(false);
		transacaoCancelada.set(false);
		saidaDisponivel.set(false);
		contexto.startService(intentComunicacao);

		// Polls every 100 ms with no timeout. An interrupt leaves the loop early and returns
		// whatever saidaTransacao holds, possibly null. Do not call this method on handlerThread,
		// since the receiver callback runs there and would never get to run.
		do {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		} while (!(saidaDisponivel.get() || transacaoCancelada.get()));

		Log.d("[Transacoes]", "Função realizaTransacao retornando.");

		// saidaTransacao stays null after a cancellation, so null is returned with no exception.
		if(saidaTransacao != null) {
			switch (saidaTransacao.obtemResultadoTransacao()) {
				case -16000:
					throw new TerminalNaoConfiguradoExcecao();
				case -15000:
					throw new AplicacaoNaoInstaladaExcecao();
			}
		}

		return saidaTransacao;
	}

	@Override
	public void confirmaTransacao(@NonNull Confirmacao confirmacao) {
		Log.d("[Transacoes]", "Função confirmaTransacao chamada.");

		Intent confirmarTransacao = new Intent(contexto, ComunicacaoServico.class);
		Bundle confirmacoes = new Bundle();

		try {
			addInputToBundle(confirmacoes, "Confirmacao", confirmacao, "confirmation");
		} catch (ParseException e) {
			// The error is only logged; the service is still started, without a Confirmacao extra.
			Log.d("[Transacoes]","Erro no parse", e);
		}

		confirmarTransacao.putExtras(confirmacoes);
		confirmarTransacao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Log.d("[Transacoes]","Função confirmaTransacao chamando serviço.");
		// No receiver is attached, so no reply is observed.
		contexto.startService(confirmarTransacao);
	}

	@Override
	public void resolvePendencia(@NonNull TransacaoPendenteDados transacaoPendenteDados, @NonNull Confirmacao confirmacao) {
		Log.d("[Transacoes]","Função resolvePendencia chamada.");

		Intent resolverPendencia = new Intent(contexto, ComunicacaoServico.class);
		Bundle pendencias = new Bundle();

		try {
			addInputToBundle(pendencias, "DadosPendentes", transacaoPendenteDados, "resolve");
			addInputToBundle(pendencias, "Confirmacao", confirmacao, "resolve");
			resolverPendencia.putExtras(pendencias);
			resolverPendencia.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (ParseException e) {
			Log.d("[Transacoes]","Erro no parse", e);
		}

		contexto.startService(resolverPendencia);
	}

	public Versoes	obtemVersoes() {
		Versoes versoes = new Versoes();
		versoes.informaVersaoBiblioteca(contexto.getResources().getString(R.string.lib_version));

		PackageManager pManager = contexto.getPackageManager();
		HashMap<String, String> clients = new HashMap<>();

		// Only packages whose name contains the substring are listed. The map is keyed by
		// application label, so two packages with the same label keep only the last one seen.
		for (PackageInfo installed : pManager.getInstalledPackages(PackageManager.GET_META_DATA)) {
			if (installed.packageName.contains("clientepaygoweb")) {
				String packName = installed.packageName;
				if (packName != null) {
					try {
						PackageInfo pinfo = pManager.getPackageInfo(packName, 0);
						clients.put((String) pManager.getApplicationLabel(pManager.getApplicationInfo(packName, 0)), pinfo.versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}

		versoes.informaVersaoApk(clients);
		return versoes;
	}
}
