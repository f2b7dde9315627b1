package com.obroro.todohotelmodel.model.util.bot;

import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.IOException;

import org.apache.http.conn.HttpHostConnectException;
import org.apache.log4j.Logger;

public class JTodoBot {

	private final Logger log = Logger.getLogger(JTodoBot.class);

	// Set while sendCheckout retries on the other protocol, so that it retries only once.
	private boolean retryingCheckout = false;

	/**
	 * Método responsável por enviar Webhook de checkout feito.
	 * 
	 * @param room JRoom - Reserva a ser enviada via Webhook.
	 * @throws IOException
	 * @throws Exception
	 */
	public void sendCheckout(JRoom room) throws IOException, Exception {

		JProperties props = JServiceLocator.getPropertyService().readAllProperties();

		if (!props.isTodoBotActive()) {
			log.warn("Integração com o BOT desativada");
			return;
		}

		Response res = null;
		try {
			res = new JAPIClient(props.getTodoBotHost() + "/webbot/bot/room-service/checkout")
					.post(room).sync();
		} catch (HttpHostConnectException ex) {
			log.info("Identificado que servidor to.do bot não é mais https.");
		}

		if ((res == null || res.getStatus() == 302
				|| res.getStatus() == 303) && !retryingCheckout) {
			String todoBotUrl;
			if (props.getTodoBotHost().startsWith("https"))
				todoBotUrl = props.getTodoBotHost().replace("https", "http");
			else
				todoBotUrl = props.getTodoBotHost().replace("http", "https");

			JProperty propertyTodoUrl = JProperty.of(EPropertyKey.TODO_BOT_URL, todoBotUrl);

			JServiceLocator.getPropertyService().update(propertyTodoUrl);

			retryingCheckout = true;
			try {
				sendCheckout(room);
			} finally {
				retryingCheckout = false;
			}
		}

		if (res != null)
			log.info("Envio de checkout ao BOT: " + res.getStatus());
	}

	/**
	 * Método responsável por verificar o status da API do BOT, alternando o
	 * protocolo (http/https) da URL configurada quando o servidor não responde
	 * ou redireciona.
	 * 
	 * @throws Exception
	 */
	public void verifyStatusAPI() throws Exception {

		JProperties props = JServiceLocator.getPropertyService().readAllProperties();

		if (props.isTodoBotActive()) {
			Response res = null;
			try {
				res = new JAPIClient(props.getTodoBotHost() + "/webbot/bot/status").get().sync();
			} catch (HttpHostConnectException ex) {
				log.info("Identificado que servidor to.do bot não é mais https.");
			}

			if (res == null || res.getStatus() == 302
					|| res.getStatus() == 303) {
				String todoBotUrl;
				if (props.getTodoBotHost().startsWith("https"))
					todoBotUrl = props.getTodoBotHost().replace("https", "http");
				else
					todoBotUrl = props.getTodoBotHost().replace("http", "https");

				JProperty propertyTodoUrl = JProperty.of(EPropertyKey.TODO_BOT_URL, todoBotUrl);

				JServiceLocator.getPropertyService().update(propertyTodoUrl);
			}
		}
	}

}
