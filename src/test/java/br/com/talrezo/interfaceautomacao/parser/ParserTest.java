/*
 * Robolectric tests of InputParser and OutputParser on Pedido, which has one field for each
 * annotation kind, and on Personalizacao. They pin the exact URI text: parameters in declaration
 * order, null fields left out, list items joined by an encoded ';', and files as Base64. They also
 * check that reading the text back gives equal values and that a class mismatch is refused.
 */
package br.com.talrezo.interfaceautomacao.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.Uri;
import android.util.Base64;

import br.com.talrezo.interfaceautomacao.Personalizacao;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    /**
     * A single constant is enough to check writing and reading by name.
     */
    enum Cor { AZUL }

    /** Stands in for a caller's own data. */
    @UriClass("Pedido")
    public static class Pedido {
        /**
         * The fields are package-private, and the parser still reads and writes them.
         */
        @UriPrimitiveFieldName("quantidade") int quantidade;
        @UriPrimitiveFieldName("nome") String nome;
        @UriEnumFieldName("cor") Cor cor;
        @UriArrayFieldName("itens") List<String> itens;
        @UriDateFieldName("data") Date data;
        @UriFileFieldName("anexo") File anexo;
    }

    /**
     * Built from calendar fields in the default time zone with zero milliseconds, so it survives
     * the seconds-only format and compares equal.
     */
    private final Date data = new GregorianCalendar(2026, 11, 15, 10, 30, 5).getTime();

    private static String uri(Object objeto) throws ParseException {
        // Scheme and authority come from the constructor; the path comes from @UriClass.
        InputParser parser = new InputParser("app", "payment");
        parser.addObject(objeto);
        return parser.toString();
    }

    @Test
    public void inputParserPoeCadaCampoAnotadoNaUri() throws Exception {
        Pedido pedido = new Pedido();
        pedido.quantidade = 3;
        pedido.cor = Cor.AZUL;
        pedido.itens = Arrays.asList("a", "b");
        pedido.data = data;
        pedido.anexo = File.createTempFile("anexo", ".bin");
        Files.write(pedido.anexo.toPath(), new byte[] {1, 2, 3});

        // nome is null and therefore absent. a%3Bb is a;b with the separator encoded, and AQID%0A
        // is the Base64 of 1, 2, 3 with an encoded newline.
        assertEquals("app://payment/Pedido?quantidade=3&cor=AZUL&itens=a%3Bb&data=20261215103005&anexo=AQID%0A",
                uri(pedido));
        // Object lacks @UriClass, so building its URI throws ParseException.
        assertThrows(ParseException.class, () -> uri(new Object()));
    }

    @Test
    public void outputParserLeCadaCampoDeVolta() throws Exception {
        Pedido pedido = new Pedido();
        pedido.quantidade = 3;
        pedido.cor = Cor.AZUL;
        pedido.data = data;

        // A round trip through text: InputParser writes it and OutputParser reads it back.
        Pedido lido = new OutputParser(uri(pedido)).getObject(Pedido.class);

        assertEquals(3, lido.quantidade);
        assertEquals(Cor.AZUL, lido.cor);
        assertEquals(data, lido.data);
        // nome was left out of the URI, so it stays null.
        assertNull(lido.nome);
        // A list from the client app starts with its separator; an absent number keeps its default.
        Pedido lista = new OutputParser("app://payment/Pedido?itens=%3Ba%3Bb").getObject(Pedido.class);
        // The leading ';' produces no empty first item.
        assertEquals(Arrays.asList("a", "b"), lista.itens);
        assertEquals(0, lista.quantidade);
    }

    @Test
    public void personalizacaoTrazSeusArquivosEOsLevaDeVolta() throws Exception {
        // Encoded with Base64.DEFAULT, the same way the parser writes files, so the final URI
        // comparison matches.
        String icone = Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT);
        String fonte = Base64.encodeToString(new byte[] {4, 5}, Base64.DEFAULT);
        String uri = new Uri.Builder().scheme("app").authority("payment").appendPath("Personalizacao")
                .appendQueryParameter("iconeToolbar", icone).appendQueryParameter("fonte", fonte).toString();

        Personalizacao personalizacao = new OutputParser(uri).getObject(Personalizacao.class);

        // Reading a file parameter writes a file into java.io.tmpdir; the icon lands at icone.png.
        assertEquals(new File(System.getProperty("java.io.tmpdir"), "icone.png"), personalizacao.obtemIconeToolbar());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(personalizacao.obtemIconeToolbar().toPath()));
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(personalizacao.obtemFonte().toPath()));
        // Writing the object that was read gives back the same URI text, so file contents
        // round-trip through Base64.
        assertEquals(uri, uri(personalizacao));
    }

    @Test
    public void outputParserRecusaClasseSemUriClassEUriDeOutraClasse() {
        // String has no @UriClass.
        assertThrows(ParseException.class, () -> new OutputParser("app://payment/Pedido").getObject(String.class));
        // The path Outro differs from Pedido's @UriClass, so reading fails even though quantidade
        // would fit.
        assertThrows(ParseException.class,
                () -> new OutputParser("app://payment/Outro?quantidade=1").getObject(Pedido.class));
    }
}
