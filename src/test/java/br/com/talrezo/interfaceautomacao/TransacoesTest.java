package br.com.talrezo.interfaceautomacao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransacoesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void instala(String pacote, String nome, String versao) {
        PackageInfo info = new PackageInfo();
        info.packageName = pacote;
        info.versionName = versao;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pacote;
        info.applicationInfo.nonLocalizedLabel = nome;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void obtemVersoesListaSoOsClientesInstalados() {
        instala("br.com.exemplo.clientepaygoweb", "Cliente", "4.1");
        instala("br.com.exemplo.outro", "Outro", "9.9");

        Versoes versoes = Transacoes.obtemInstancia(new DadosAutomacao(), app).obtemVersoes();

        assertEquals("1.0.0", versoes.obtemVersaoBiblioteca());
        assertEquals(Collections.singletonMap("Cliente", "4.1"), versoes.obtemVersoesApk());
    }
}
